/*
 * Binds the views of the fragment_home layout, including two lists and an empty-state group, to
 * final fields under a RelativeLayout root. Both inflate overloads build the tree and pass its
 * root to bind. bind finds each of nine children by id and throws, naming the first one it cannot
 * find. Unlike FragmentDeviceTypeBinding, this binding looks homeTopContent up by id rather than
 * taking it from the root, and it has no topBar.
 */
package com.evmedor.wnykqmk.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evmedor.wnykqmk.bcf.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addRemoteButton;

  @NonNull
  public final LinearLayout deviceContainer;

  @NonNull
  public final RecyclerView deviceRecyclerView;

  @NonNull
  public final RecyclerView deviceTypeRecyclerView;

  @NonNull
  public final TextView emptyAddButton;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView homePageTitle;

  @NonNull
  public final LinearLayout homeTopContent;

  @NonNull
  public final FrameLayout palmBottomBannerAd;

  /**
   * Only bind calls this, passing views it has already checked for null; the fields are never
   * reassigned afterwards.
   */
  private FragmentHomeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addRemoteButton,
      @NonNull LinearLayout deviceContainer, @NonNull RecyclerView deviceRecyclerView,
      @NonNull RecyclerView deviceTypeRecyclerView, @NonNull TextView emptyAddButton,
      @NonNull LinearLayout emptyLayout, @NonNull TextView homePageTitle,
      @NonNull LinearLayout homeTopContent, @NonNull FrameLayout palmBottomBannerAd) {
    this.rootView = rootView;
    this.addRemoteButton = addRemoteButton;
    this.deviceContainer = deviceContainer;
    this.deviceRecyclerView = deviceRecyclerView;
    this.deviceTypeRecyclerView = deviceTypeRecyclerView;
    this.emptyAddButton = emptyAddButton;
    this.emptyLayout = emptyLayout;
    this.homePageTitle = homePageTitle;
    this.homeTopContent = homeTopContent;
    this.palmBottomBannerAd = palmBottomBannerAd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false, so it only supplies layout params; attaching, when
    // asked, happens next with addView.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The order follows the field names alphabetically; with emptyLayout and homeTopContent both
    // absent, the exception names emptyLayout because it is checked first.
    missingId: {
      id = R.id.addRemoteButton;
      ImageView addRemoteButton = ViewBindings.findChildViewById(rootView, id);
      if (addRemoteButton == null) {
        break missingId;
      }

      id = R.id.deviceContainer;
      LinearLayout deviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceContainer == null) {
        break missingId;
      }

      id = R.id.deviceRecyclerView;
      RecyclerView deviceRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (deviceRecyclerView == null) {
        break missingId;
      }

      id = R.id.deviceTypeRecyclerView;
      RecyclerView deviceTypeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeRecyclerView == null) {
        break missingId;
      }

      id = R.id.emptyAddButton;
      TextView emptyAddButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyAddButton == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.homePageTitle;
      TextView homePageTitle = ViewBindings.findChildViewById(rootView, id);
      if (homePageTitle == null) {
        break missingId;
      }

      id = R.id.homeTopContent;
      LinearLayout homeTopContent = ViewBindings.findChildViewById(rootView, id);
      if (homeTopContent == null) {
        break missingId;
      }

      id = R.id.palmBottomBannerAd;
      FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (palmBottomBannerAd == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all nine views are found, so a root of another
      // type passes every lookup and then fails here with ClassCastException.
      return new FragmentHomeBinding((RelativeLayout) rootView, addRemoteButton, deviceContainer,
          deviceRecyclerView, deviceTypeRecyclerView, emptyAddButton, emptyLayout, homePageTitle,
          homeTopContent, palmBottomBannerAd);
    }
    // The name has the form "package:type/entry", for example
    // "com.evmedor.wnykqmk.bcf:id/emptyLayout".
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get either a binding with every field non-null or this exception; bind never returns
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
