/*
 * Wraps the inflated activity_about_us tree in typed fields so callers skip repeated findViewById
 * calls. Either inflate overload builds the view tree and hands its root to bind. bind looks up
 * the three required children in a fixed order and builds the binding, or throws on the first one
 * that is absent. getRoot returns the same LinearLayout that bind received.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evmedor.wnykqmk.bcf.R;
import com.evmedor.wnykqmk.bcf.widget.PalmTopBarView;

/**
 * Binding for R.layout.activity_about_us: title bar, version text and the feed ad container.
 */
public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout clFeedAd;

  @NonNull
  public final PalmTopBarView topBar;

  @NonNull
  public final TextView versionView;

  private ActivityAboutUsBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout clFeedAd,
      @NonNull PalmTopBarView topBar, @NonNull TextView versionView) {
    this.rootView = rootView;
    this.clFeedAd = clFeedAd;
    this.topBar = topBar;
    this.versionView = versionView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for its layout params, and attaching is done by hand below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.clFeedAd;
      FrameLayout clFeedAd = ViewBindings.findChildViewById(rootView, id);
      if (clFeedAd == null) {
        break missingId;
      }

      id = R.id.topBar;
      PalmTopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.versionView;
      TextView versionView = ViewBindings.findChildViewById(rootView, id);
      if (versionView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here instead of a missing-view error.
      return new ActivityAboutUsBinding((LinearLayout) rootView, clFeedAd, topBar, versionView);
    }
    // Reached only through a break, with id still holding the lookup that failed; for example, if
    // clFeedAd was found but topBar was not, the message names topBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
