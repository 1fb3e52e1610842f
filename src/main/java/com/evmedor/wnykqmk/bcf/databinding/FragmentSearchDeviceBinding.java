/*
 * Binds the eight required child views of fragment_search_device, among them a list, a layout for
 * the searching state and two images, to final fields under a RelativeLayout root. Both inflate
 * overloads finish in bind, which checks each id in name order and throws, naming the first one
 * not found. Only when all eight are present does it cast the root and call the private
 * constructor, which stores the references unchanged.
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
import com.evmedor.wnykqmk.bcf.widget.PalmTopBarView;

public final class FragmentSearchDeviceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * deviceImageView and searchIcon are both ImageViews told apart only by id, so swapping their
   * ids in the layout would swap which field each points at without any error.
   */
  @NonNull
  public final ImageView deviceImageView;

  @NonNull
  public final RelativeLayout listLabel;

  @NonNull
  public final FrameLayout palmBottomBannerAd;

  @NonNull
  public final TextView searchButton;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final RecyclerView searchRecyclerView;

  @NonNull
  public final LinearLayout searchingLayout;

  @NonNull
  public final PalmTopBarView topBar;

  /**
   * Private: bind is the only caller, so every field is non-null once a binding exists.
   */
  private FragmentSearchDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deviceImageView, @NonNull RelativeLayout listLabel,
      @NonNull FrameLayout palmBottomBannerAd, @NonNull TextView searchButton,
      @NonNull ImageView searchIcon, @NonNull RecyclerView searchRecyclerView,
      @NonNull LinearLayout searchingLayout, @NonNull PalmTopBarView topBar) {
    this.rootView = rootView;
    this.deviceImageView = deviceImageView;
    this.listLabel = listLabel;
    this.palmBottomBannerAd = palmBottomBannerAd;
    this.searchButton = searchButton;
    this.searchIcon = searchIcon;
    this.searchRecyclerView = searchRecyclerView;
    this.searchingLayout = searchingLayout;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false and the root is added by hand, which gives the same tree as attaching, but
    // lets bind run on the root itself rather than on the parent that the inflater would return.
    View root = inflater.inflate(R.layout.fragment_search_device, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchDeviceBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The order is alphabetical by field; if listLabel and topBar are both absent, listLabel is
    // named because it is checked second and topBar last.
    missingId: {
      id = R.id.deviceImageView;
      ImageView deviceImageView = ViewBindings.findChildViewById(rootView, id);
      if (deviceImageView == null) {
        break missingId;
      }

      id = R.id.listLabel;
      RelativeLayout listLabel = ViewBindings.findChildViewById(rootView, id);
      if (listLabel == null) {
        break missingId;
      }

      id = R.id.palmBottomBannerAd;
      FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (palmBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.searchButton;
      TextView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.searchRecyclerView;
      RecyclerView searchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchRecyclerView == null) {
        break missingId;
      }

      id = R.id.searchingLayout;
      LinearLayout searchingLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchingLayout == null) {
        break missingId;
      }

      id = R.id.topBar;
      PalmTopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all eight lookups succeed; another root type
      // throws ClassCastException here.
      return new FragmentSearchDeviceBinding((RelativeLayout) rootView, deviceImageView, listLabel,
          palmBottomBannerAd, searchButton, searchIcon, searchRecyclerView, searchingLayout,
          topBar);
    }
    // For a missing searchButton this gives "com.evmedor.wnykqmk.bcf:id/searchButton".
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here means the layout lacks one of the required ids; a partly filled
    // binding is never created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
