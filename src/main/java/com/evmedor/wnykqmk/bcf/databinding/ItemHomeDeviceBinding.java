/*
 * Holds typed references into the item_home_device layout: a ConstraintLayout root, three
 * ImageViews and three TextViews. Both inflate overloads end in bind, which resolves the six child
 * ids in alphabetical order of their names. bind throws NullPointerException naming the first
 * absent id, so callers never receive an instance with a null field. The references are fixed at
 * construction, so binding another inflated tree means calling bind on that tree's root.
 */
package com.evmedor.wnykqmk.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evmedor.wnykqmk.bcf.R;

public final class ItemHomeDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deviceImageView;

  @NonNull
  public final TextView deviceNameView;

  @NonNull
  public final TextView deviceOnlineState;

  @NonNull
  public final ImageView devicePowerIcon;

  /**
   * The lookups in bind depend on each field's declared type, so an ImageView id such as this one
   * that points to a view of another type fails with ClassCastException rather than the
   * missing-view message.
   */
  @NonNull
  public final ImageView deviceStatusDot;

  @NonNull
  public final TextView deviceStatusView;

  /**
   * Arguments arrive in lookup order. With three ImageView and three TextView parameters, swapping
   * two of one type would still compile.
   */
  private ItemHomeDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView deviceImageView, @NonNull TextView deviceNameView,
      @NonNull TextView deviceOnlineState, @NonNull ImageView devicePowerIcon,
      @NonNull ImageView deviceStatusDot, @NonNull TextView deviceStatusView) {
    this.rootView = rootView;
    this.deviceImageView = deviceImageView;
    this.deviceNameView = deviceNameView;
    this.deviceOnlineState = deviceOnlineState;
    this.devicePowerIcon = devicePowerIcon;
    this.deviceStatusDot = deviceStatusDot;
    this.deviceStatusView = deviceStatusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false; parent, when given, only supplies LayoutParams, and the
    // root is attached to it below.
    View root = inflater.inflate(R.layout.item_home_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.deviceImageView;
      ImageView deviceImageView = ViewBindings.findChildViewById(rootView, id);
      if (deviceImageView == null) {
        break missingId;
      }

      id = R.id.deviceNameView;
      TextView deviceNameView = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameView == null) {
        break missingId;
      }

      id = R.id.deviceOnlineState;
      TextView deviceOnlineState = ViewBindings.findChildViewById(rootView, id);
      if (deviceOnlineState == null) {
        break missingId;
      }

      id = R.id.devicePowerIcon;
      ImageView devicePowerIcon = ViewBindings.findChildViewById(rootView, id);
      if (devicePowerIcon == null) {
        break missingId;
      }

      id = R.id.deviceStatusDot;
      ImageView deviceStatusDot = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusDot == null) {
        break missingId;
      }

      id = R.id.deviceStatusView;
      TextView deviceStatusView = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusView == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a ConstraintLayout throws
      // ClassCastException only once every child has been found.
      return new ItemHomeDeviceBinding((ConstraintLayout) rootView, deviceImageView, deviceNameView,
          deviceOnlineState, devicePowerIcon, deviceStatusDot, deviceStatusView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
