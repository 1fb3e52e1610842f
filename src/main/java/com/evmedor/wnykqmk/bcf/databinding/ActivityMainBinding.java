/*
 * Binds activity_main, a screen with a fragment container and two navigation tabs, each tab made
 * of a LinearLayout, an icon and a label. inflate creates the tree unattached and forwards its
 * root to bind. bind fetches all seven children in declaration order and stops at the first absent
 * one. Only when all seven are found does it build the holder, whose public final fields callers
 * read directly.
 */
package com.evmedor.wnykqmk.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evmedor.wnykqmk.bcf.R;

/**
 * Typed handles to the views of activity_main: the fragment container and the two bottom tabs.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are assigned once in the private constructor, so a binding keeps the same view
   * instances for its whole lifetime.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ImageView ivUser;

  @NonNull
  public final LinearLayout navHome;

  @NonNull
  public final LinearLayout navUser;

  @NonNull
  public final TextView tvHome;

  @NonNull
  public final TextView tvUser;

  /**
   * Private, so instances come only from bind, which passes a non-null argument for every
   * parameter.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull ImageView ivHome, @NonNull ImageView ivUser,
      @NonNull LinearLayout navHome, @NonNull LinearLayout navUser, @NonNull TextView tvHome,
      @NonNull TextView tvUser) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.ivHome = ivHome;
    this.ivUser = ivUser;
    this.navHome = navHome;
    this.navUser = navUser;
    this.tvHome = tvHome;
    this.tvUser = tvUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so bind always receives the layout root rather than the
    // parent; attaching afterwards gives the same tree.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      // Searches the root's children and their descendants; a root that is not a ViewGroup yields
      // null and ends in the missing-view exception.
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.ivHome;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.ivUser;
      ImageView ivUser = ViewBindings.findChildViewById(rootView, id);
      if (ivUser == null) {
        break missingId;
      }

      id = R.id.navHome;
      LinearLayout navHome = ViewBindings.findChildViewById(rootView, id);
      if (navHome == null) {
        break missingId;
      }

      id = R.id.navUser;
      LinearLayout navUser = ViewBindings.findChildViewById(rootView, id);
      if (navUser == null) {
        break missingId;
      }

      id = R.id.tvHome;
      TextView tvHome = ViewBindings.findChildViewById(rootView, id);
      if (tvHome == null) {
        break missingId;
      }

      id = R.id.tvUser;
      TextView tvUser = ViewBindings.findChildViewById(rootView, id);
      if (tvUser == null) {
        break missingId;
      }

      // All seven lookups succeeded; the root cast requires activity_main to start with a
      // LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, fragmentContainer, ivHome, ivUser,
          navHome, navUser, tvHome, tvUser);
    }
    // id holds the last value assigned, which is the failed lookup; if ivUser were missing, the
    // message would name ivUser even though ivHome matched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
