/*
 * Binds activity_splash, whose only required child is splashTopContent. inflate builds the tree
 * unattached, optionally adds it to the parent, and hands the root to bind. bind looks up that one
 * child and wraps it together with the root. A missing child raises a NullPointerException that
 * names its resource.
 */
package com.evmedor.wnykqmk.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evmedor.wnykqmk.bcf.R;

/**
 * Binding for R.layout.activity_splash, whose root must be a FrameLayout.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout splashTopContent;

  private ActivitySplashBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout splashTopContent) {
    this.rootView = rootView;
    this.splashTopContent = splashTopContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // Attaching needs a non-null parent; passing true with a null parent throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.splashTopContent;
      LinearLayout splashTopContent = ViewBindings.findChildViewById(rootView, id);
      if (splashTopContent == null) {
        break missingId;
      }

      // Unlike the other bindings, the root is cast to FrameLayout, so getRoot returns a
      // FrameLayout and a layout with any other root type fails this cast.
      return new ActivitySplashBinding((FrameLayout) rootView, splashTopContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only one lookup exists, so a failure here always names splashTopContent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
