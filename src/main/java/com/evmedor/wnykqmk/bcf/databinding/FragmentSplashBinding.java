/*
 * Wraps the fragment_splash layout so callers reach its seven child views through typed final
 * fields instead of doing their own lookups. Both inflate overloads end in bind. bind resolves the
 * child ids under the root in a fixed order, throws on the first one that is absent, and only then
 * calls the private constructor, so no instance ever holds a null field.
 */
package com.evmedor.wnykqmk.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evmedor.wnykqmk.bcf.R;

public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView enterButton;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final ProgressBar splashProgressBar;

  @NonNull
  public final TextView splashProgressText;

  @NonNull
  public final TextView splashSubtitleView;

  @NonNull
  public final LinearLayout splashTopContent;

  @NonNull
  public final TextView titleView;

  private FragmentSplashBinding(@NonNull FrameLayout rootView, @NonNull TextView enterButton,
      @NonNull ImageView logoView, @NonNull ProgressBar splashProgressBar,
      @NonNull TextView splashProgressText, @NonNull TextView splashSubtitleView,
      @NonNull LinearLayout splashTopContent, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.enterButton = enterButton;
    this.logoView = logoView;
    this.splashProgressBar = splashProgressBar;
    this.splashProgressText = splashProgressText;
    this.splashSubtitleView = splashSubtitleView;
    this.splashTopContent = splashTopContent;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only lets the inflater turn the root's layout_
    // attributes into LayoutParams. A true attachToParent needs a non-null parent, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this labeled block with id still holding that lookup's id, which
    // skips the return. The label and the String local below share a name without clashing.
    missingId: {
      id = R.id.enterButton;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // so a root that is not a ViewGroup fails here and enterButton is the id reported. A view
      // with this id but of another type throws ClassCastException at this assignment instead.
      TextView enterButton = ViewBindings.findChildViewById(rootView, id);
      if (enterButton == null) {
        break missingId;
      }

      id = R.id.logoView;
      ImageView logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = R.id.splashProgressBar;
      ProgressBar splashProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (splashProgressBar == null) {
        break missingId;
      }

      id = R.id.splashProgressText;
      TextView splashProgressText = ViewBindings.findChildViewById(rootView, id);
      if (splashProgressText == null) {
        break missingId;
      }

      id = R.id.splashSubtitleView;
      TextView splashSubtitleView = ViewBindings.findChildViewById(rootView, id);
      if (splashSubtitleView == null) {
        break missingId;
      }

      id = R.id.splashTopContent;
      LinearLayout splashTopContent = ViewBindings.findChildViewById(rootView, id);
      if (splashTopContent == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast runs only after every child is found, and it throws ClassCastException if the
      // root is not a FrameLayout.
      return new FragmentSplashBinding((FrameLayout) rootView, enterButton, logoView,
          splashProgressBar, splashProgressText, splashSubtitleView, splashTopContent, titleView);
    }
    // Example: if enterButton is present but logoView is absent, id stays at R.id.logoView and the
    // message ends in :id/logoView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
