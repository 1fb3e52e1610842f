/*
 * Binds the seven required child views of fragment_room_picker to final fields under a
 * ConstraintLayout root. Both inflate overloads end in bind. bind looks each child up by id in
 * name order and returns a binding only when every lookup succeeds; otherwise it throws, naming
 * the first missing id. The private constructor just stores what bind found.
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

public final class FragmentRoomPickerBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(); unlike the public fields, it is the view passed to bind, not a
   * child found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout calView;

  @NonNull
  public final LinearLayout confirmButton;

  @NonNull
  public final FrameLayout palmBottomBannerAd;

  @NonNull
  public final RecyclerView roomRecyclerView;

  @NonNull
  public final TextView roomSubtitle;

  @NonNull
  public final TextView roomTitle;

  @NonNull
  public final PalmTopBarView topBar;

  private FragmentRoomPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout calView, @NonNull LinearLayout confirmButton,
      @NonNull FrameLayout palmBottomBannerAd, @NonNull RecyclerView roomRecyclerView,
      @NonNull TextView roomSubtitle, @NonNull TextView roomTitle, @NonNull PalmTopBarView topBar) {
    this.rootView = rootView;
    this.calView = calView;
    this.confirmButton = confirmButton;
    this.palmBottomBannerAd = palmBottomBannerAd;
    this.roomRecyclerView = roomRecyclerView;
    this.roomSubtitle = roomSubtitle;
    this.roomTitle = roomTitle;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the root stays detached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; attachment is done separately below.
    View root = inflater.inflate(R.layout.fragment_room_picker, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomPickerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // With palmBottomBannerAd and roomTitle both missing, palmBottomBannerAd is reported, since it
    // is checked third and roomTitle sixth.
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

      id = R.id.palmBottomBannerAd;
      FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (palmBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.roomRecyclerView;
      RecyclerView roomRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (roomRecyclerView == null) {
        break missingId;
      }

      id = R.id.roomSubtitle;
      TextView roomSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (roomSubtitle == null) {
        break missingId;
      }

      id = R.id.roomTitle;
      TextView roomTitle = ViewBindings.findChildViewById(rootView, id);
      if (roomTitle == null) {
        break missingId;
      }

      id = R.id.topBar;
      PalmTopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only after all seven lookups; the ConstraintLayout cast here throws
      // ClassCastException if the passed root is another type.
      return new FragmentRoomPickerBinding((ConstraintLayout) rootView, calView, confirmButton,
          palmBottomBannerAd, roomRecyclerView, roomSubtitle, roomTitle, topBar);
    }
    // For a missing roomTitle this gives "com.evmedor.wnykqmk.bcf:id/roomTitle".
    String missingId = rootView.getResources().getResourceName(id);
    // bind therefore never returns null: it yields a full binding or throws.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
