/*
 * Binds the brand picker fragment layout to ten typed views under a RelativeLayout root. Among
 * them are text views, an image, a RecyclerView, a horizontally scrolling chip row, a search
 * AppCompatEditText, a FrameLayout container and a project PalmTopBarView. inflate builds the tree
 * and defers to bind. bind checks each id in name order and constructs the binding only when all
 * ten are found; otherwise it throws, naming the first missing id.
 */
package com.evmedor.wnykqmk.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evmedor.wnykqmk.bcf.R;
import com.evmedor.wnykqmk.bcf.widget.PalmTopBarView;

/**
 * View binding for the brand picker fragment layout.
 */
public final class FragmentBrandPickerBinding implements ViewBinding {
  /**
   * Private; callers get it through getRoot, typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView brandHero;

  /**
   * Only the view reference is bound; no adapter or layout manager is attached here.
   */
  @NonNull
  public final RecyclerView brandRecyclerView;

  @NonNull
  public final TextView brandSubtitle;

  @NonNull
  public final TextView brandTitle;

  @NonNull
  public final ConstraintLayout calView;

  /**
   * chipGroup and chipScrollView are separate lookups, so bind finds the group wherever it sits
   * under the root, not only inside the scroll view.
   */
  @NonNull
  public final LinearLayout chipGroup;

  @NonNull
  public final HorizontalScrollView chipScrollView;

  @NonNull
  public final FrameLayout palmBottomBannerAd;

  /**
   * Bound as AppCompatEditText, so the layout must supply that class or a subclass under this id.
   */
  @NonNull
  public final AppCompatEditText searchEditText;

  /**
   * A project view class; bind requires a view of this type under the topBar id, and any other
   * class fails on assignment.
   */
  @NonNull
  public final PalmTopBarView topBar;

  /**
   * Private, so instances exist only through bind, after every argument has been found non-null.
   */
  private FragmentBrandPickerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView brandHero, @NonNull RecyclerView brandRecyclerView,
      @NonNull TextView brandSubtitle, @NonNull TextView brandTitle,
      @NonNull ConstraintLayout calView, @NonNull LinearLayout chipGroup,
      @NonNull HorizontalScrollView chipScrollView, @NonNull FrameLayout palmBottomBannerAd,
      @NonNull AppCompatEditText searchEditText, @NonNull PalmTopBarView topBar) {
    this.rootView = rootView;
    this.brandHero = brandHero;
    this.brandRecyclerView = brandRecyclerView;
    this.brandSubtitle = brandSubtitle;
    this.brandTitle = brandTitle;
    this.calView = calView;
    this.chipGroup = chipGroup;
    this.chipScrollView = chipScrollView;
    this.palmBottomBannerAd = palmBottomBannerAd;
    this.searchEditText = searchEditText;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrandPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent-derived layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrandPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root itself, which the
    // RelativeLayout cast in bind depends on; attaching is done by hand just below.
    View root = inflater.inflate(R.layout.fragment_brand_picker, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrandPickerBinding bind(@NonNull View rootView) {
    // The body intentionally follows ViewBinding's generated style for layouts with multiple views.
    // CHECKSTYLE:OFF
    int id;
    missingId: {
      // Lookups follow the order sorted by id name, which decides which id is reported when more
      // than one is missing.
      id = R.id.brandHero;
      ImageView brandHero = ViewBindings.findChildViewById(rootView, id);
      if (brandHero == null) {
        break missingId;
      }

      id = R.id.brandRecyclerView;
      RecyclerView brandRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (brandRecyclerView == null) {
        break missingId;
      }

      id = R.id.brandSubtitle;
      TextView brandSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (brandSubtitle == null) {
        break missingId;
      }

      id = R.id.brandTitle;
      TextView brandTitle = ViewBindings.findChildViewById(rootView, id);
      if (brandTitle == null) {
        break missingId;
      }

      id = R.id.calView;
      ConstraintLayout calView = ViewBindings.findChildViewById(rootView, id);
      if (calView == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      LinearLayout chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.chipScrollView;
      HorizontalScrollView chipScrollView = ViewBindings.findChildViewById(rootView, id);
      if (chipScrollView == null) {
        break missingId;
      }

      id = R.id.palmBottomBannerAd;
      FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (palmBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      AppCompatEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      // Last in order: a layout missing only topBar performs nine successful lookups before
      // breaking out here.
      id = R.id.topBar;
      PalmTopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a RelativeLayout, even though
      // every child was found.
      return new FragmentBrandPickerBinding((RelativeLayout) rootView, brandHero,
          brandRecyclerView, brandSubtitle, brandTitle, calView, chipGroup, chipScrollView,
          palmBottomBannerAd, searchEditText, topBar);
    }
    // id still holds the failed lookup, so the message carries its package-qualified resource
    // name, for example one ending in id/searchEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    // CHECKSTYLE:ON
  }
}
