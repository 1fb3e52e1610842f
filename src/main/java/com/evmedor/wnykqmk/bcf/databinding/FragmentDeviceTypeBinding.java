/*
 * Binds the views of the fragment_device_type layout to final fields, so callers reach them
 * without repeated lookups. Both inflate overloads end in bind, and bind also accepts a root that
 * is already inflated. bind finds each required child by id and throws, naming the first one it
 * cannot find. Otherwise it builds the binding through the private constructor. The root must be a
 * ConstraintLayout, and deviceTypeTopContent is that same root object.
 */
package com.evmedor.wnykqmk.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evmedor.wnykqmk.bcf.R;
import com.evmedor.wnykqmk.bcf.widget.PalmTopBarView;

public final class FragmentDeviceTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout calView;

  @NonNull
  public final LinearLayout confirmButton;

  @NonNull
  public final RecyclerView deviceTypeRecyclerView;

  @NonNull
  public final TextView deviceTypeSubtitle;

  @NonNull
  public final TextView deviceTypeTitle;

  /**
   * Not looked up by id: bind stores the root itself here, so this field and getRoot() return the
   * same object.
   */
  @NonNull
  public final ConstraintLayout deviceTypeTopContent;

  @NonNull
  public final FrameLayout palmBottomBannerAd;

  @NonNull
  public final PalmTopBarView topBar;

  /**
   * Private, so instances come only from bind after every required view has been found; it stores
   * references and checks nothing itself.
   */
  private FragmentDeviceTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout calView, @NonNull LinearLayout confirmButton,
      @NonNull RecyclerView deviceTypeRecyclerView, @NonNull TextView deviceTypeSubtitle,
      @NonNull TextView deviceTypeTitle, @NonNull ConstraintLayout deviceTypeTopContent,
      @NonNull FrameLayout palmBottomBannerAd, @NonNull PalmTopBarView topBar) {
    this.rootView = rootView;
    this.calView = calView;
    this.confirmButton = confirmButton;
    this.deviceTypeRecyclerView = deviceTypeRecyclerView;
    this.deviceTypeSubtitle = deviceTypeSubtitle;
    this.deviceTypeTitle = deviceTypeTitle;
    this.deviceTypeTopContent = deviceTypeTopContent;
    this.palmBottomBannerAd = palmBottomBannerAd;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when attachToParent is true, so the parent only supplies the root's
    // layout params; with attach true the inflater would return the parent rather than the root
    // that bind needs.
    View root = inflater.inflate(R.layout.fragment_device_type, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since parent is dereferenced
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceTypeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in alphabetical order of the field names, so when several views are missing, the
    // first in that order is reported; with calView and topBar both absent, calView is named.
    missingId: {
      id = R.id.calView;
      ConstraintLayout calView = ViewBindings.findChildViewById(rootView, id);
      if (calView == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      LinearLayout confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.deviceTypeRecyclerView;
      RecyclerView deviceTypeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeRecyclerView == null) {
        break missingId;
      }

      id = R.id.deviceTypeSubtitle;
      TextView deviceTypeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeSubtitle == null) {
        break missingId;
      }

      id = R.id.deviceTypeTitle;
      TextView deviceTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeTitle == null) {
        break missingId;
      }

      // The top content is the root layout itself.
      ConstraintLayout deviceTypeTopContent = (ConstraintLayout) rootView;

      id = R.id.palmBottomBannerAd;
      FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (palmBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.topBar;
      PalmTopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The root was already cast to
      // ConstraintLayout before the palmBottomBannerAd lookup, so a root of another type fails
      // there with ClassCastException.
      return new FragmentDeviceTypeBinding((ConstraintLayout) rootView, calView, confirmButton,
          deviceTypeRecyclerView, deviceTypeSubtitle, deviceTypeTitle, deviceTypeTopContent,
          palmBottomBannerAd, topBar);
    }
    // The name has the form "package:type/entry", for example "com.evmedor.wnykqmk.bcf:id/topBar".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an exception rather than a null return, so callers get either
    // a complete binding or a NullPointerException naming the id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
