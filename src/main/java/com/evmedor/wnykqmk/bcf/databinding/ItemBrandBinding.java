/*
 * Binds the item_brand layout, a LinearLayout root holding a TextView and a LinearLayout, to typed
 * fields. inflate builds the tree and passes it to bind. bind looks up brandNameView and then
 * connectButton, throws on the first one missing, and otherwise builds the instance through the
 * private constructor.
 */
package com.evmedor.wnykqmk.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evmedor.wnykqmk.bcf.R;

public final class ItemBrandBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView brandNameView;

  /**
   * Typed as LinearLayout, so the layout must declare this id on a LinearLayout or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout connectButton;

  private ItemBrandBinding(@NonNull LinearLayout rootView, @NonNull TextView brandNameView,
      @NonNull LinearLayout connectButton) {
    this.rootView = rootView;
    this.brandNameView = brandNameView;
    this.connectButton = connectButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next step, so parent only shapes LayoutParams here; attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_brand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBrandBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.brandNameView;
      TextView brandNameView = ViewBindings.findChildViewById(rootView, id);
      if (brandNameView == null) {
        break missingId;
      }

      id = R.id.connectButton;
      LinearLayout connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      return new ItemBrandBinding((LinearLayout) rootView, brandNameView, connectButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
