/*
 * Holds typed references to the back icon, title text and action text of view_palm_top_bar, whose
 * root is a RelativeLayout. inflate builds that tree unattached, optionally adds it to a parent,
 * and passes the root to bind. bind looks up actionView, backView and titleView in that order. It
 * returns a binding when all three exist and otherwise throws for the first missing one.
 */
package com.evmedor.wnykqmk.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evmedor.wnykqmk.bcf.R;

/**
 * Handles to the three views of view_palm_top_bar, inflated into PalmTopBarView.
 */
public final class ViewPalmTopBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView actionView;

  @NonNull
  public final ImageView backView;

  @NonNull
  public final TextView titleView;

  private ViewPalmTopBarBinding(@NonNull RelativeLayout rootView, @NonNull TextView actionView,
      @NonNull ImageView backView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.backView = backView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPalmTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPalmTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; with attachToParent true the root is added afterwards, which
    // throws if parent is null.
    View root = inflater.inflate(R.layout.view_palm_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPalmTopBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.actionView;
      // Lookup order decides which id is reported when several views are missing, and actionView
      // is checked first.
      TextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = R.id.backView;
      ImageView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, matching getRoot's return type, or the cast throws
      // ClassCastException.
      return new ViewPalmTopBarBinding((RelativeLayout) rootView, actionView, backView, titleView);
    }
    // Builds the exception text from the resource name of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
