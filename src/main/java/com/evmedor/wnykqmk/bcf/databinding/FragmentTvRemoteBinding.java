/*
 * Gives typed access to the fragment_tv_remote layout: a RelativeLayout root and twenty-four child
 * views held in public final fields. The inflate overloads turn the layout into a view tree and
 * hand it to bind, the one place that resolves those children. bind looks up each id in
 * alphabetical order of the id names, so when several are absent only the alphabetically first is
 * reported, and fixing it can expose the next. An instance exists only after all twenty-four
 * lookups succeed and the root cast holds, and its fields never change afterwards.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evmedor.wnykqmk.bcf.R;

public final class FragmentTvRemoteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every field is non-null from construction on, because bind refuses to build an instance when
   * any lookup fails.
   */
  @NonNull
  public final ImageView backButton;

  /**
   * Container views are required just like the controls: removing one from the layout makes bind
   * throw even if nothing reads this field.
   */
  @NonNull
  public final ConstraintLayout channelContainer;

  /**
   * Declared as FrameLayout, so the layout must give this id a FrameLayout or a subclass, or the
   * assignment in bind throws ClassCastException rather than the missing-view message.
   */
  @NonNull
  public final FrameLayout channelDownButton;

  @NonNull
  public final FrameLayout channelUpButton;

  @NonNull
  public final ImageView downButton;

  @NonNull
  public final FrameLayout dpadContainer;

  @NonNull
  public final ImageView homeButton;

  @NonNull
  public final ImageView leftButton;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final ConstraintLayout middleControlRow;

  @NonNull
  public final ImageView muteButton;

  /**
   * Typed as TextView while the other direction keys are ImageViews, so changing its widget type
   * in the layout means changing this field and its lookup in bind together.
   */
  @NonNull
  public final TextView okButton;

  @NonNull
  public final ImageView pageBackView;

  @NonNull
  public final TextView pageTitleView;

  @NonNull
  public final FrameLayout palmBottomBannerAd;

  @NonNull
  public final TextView removeView;

  @NonNull
  public final ImageView rightButton;

  @NonNull
  public final ConstraintLayout topBarContainer;

  @NonNull
  public final LinearLayout topButtonRow;

  @NonNull
  public final ImageView tvPowerButton;

  @NonNull
  public final ImageView upButton;

  @NonNull
  public final ConstraintLayout volumeContainer;

  @NonNull
  public final FrameLayout volumeDownButton;

  @NonNull
  public final FrameLayout volumeUpButton;

  /**
   * Parameter order matches the lookup order in bind, and the call there passes arguments by
   * position. With ten ImageView, six FrameLayout and four ConstraintLayout parameters, swapping
   * two of the same type would still compile.
   */
  private FragmentTvRemoteBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton,
      @NonNull ConstraintLayout channelContainer, @NonNull FrameLayout channelDownButton,
      @NonNull FrameLayout channelUpButton, @NonNull ImageView downButton,
      @NonNull FrameLayout dpadContainer, @NonNull ImageView homeButton,
      @NonNull ImageView leftButton, @NonNull ImageView menuButton,
      @NonNull ConstraintLayout middleControlRow, @NonNull ImageView muteButton,
      @NonNull TextView okButton, @NonNull ImageView pageBackView, @NonNull TextView pageTitleView,
      @NonNull FrameLayout palmBottomBannerAd, @NonNull TextView removeView,
      @NonNull ImageView rightButton, @NonNull ConstraintLayout topBarContainer,
      @NonNull LinearLayout topButtonRow, @NonNull ImageView tvPowerButton,
      @NonNull ImageView upButton, @NonNull ConstraintLayout volumeContainer,
      @NonNull FrameLayout volumeDownButton, @NonNull FrameLayout volumeUpButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.channelContainer = channelContainer;
    this.channelDownButton = channelDownButton;
    this.channelUpButton = channelUpButton;
    this.downButton = downButton;
    this.dpadContainer = dpadContainer;
    this.homeButton = homeButton;
    this.leftButton = leftButton;
    this.menuButton = menuButton;
    this.middleControlRow = middleControlRow;
    this.muteButton = muteButton;
    this.okButton = okButton;
    this.pageBackView = pageBackView;
    this.pageTitleView = pageTitleView;
    this.palmBottomBannerAd = palmBottomBannerAd;
    this.removeView = removeView;
    this.rightButton = rightButton;
    this.topBarContainer = topBarContainer;
    this.topButtonRow = topButtonRow;
    this.tvPowerButton = tvPowerButton;
    this.upButton = upButton;
    this.volumeContainer = volumeContainer;
    this.volumeDownButton = volumeDownButton;
    this.volumeUpButton = volumeUpButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The covariant return lets callers use RelativeLayout API on the root without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentTvRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root's layout_ attributes are not turned into LayoutParams during
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTvRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false whatever the flag says, then attaches by hand. A true flag
    // with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_tv_remote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a child is missing the exception is thrown while the
    // root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentTvRemoteBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Breaking out of this block is the only path to the throw below; a complete run returns from
    // inside it.
    missingId: {
      id = R.id.backButton;
      // findChildViewById walks the root's children in order and returns the first match, so if an
      // id repeats, the earliest child subtree holding it wins.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.channelContainer;
      ConstraintLayout channelContainer = ViewBindings.findChildViewById(rootView, id);
      if (channelContainer == null) {
        break missingId;
      }

      id = R.id.channelDownButton;
      FrameLayout channelDownButton = ViewBindings.findChildViewById(rootView, id);
      if (channelDownButton == null) {
        break missingId;
      }

      id = R.id.channelUpButton;
      FrameLayout channelUpButton = ViewBindings.findChildViewById(rootView, id);
      if (channelUpButton == null) {
        break missingId;
      }

      id = R.id.downButton;
      ImageView downButton = ViewBindings.findChildViewById(rootView, id);
      if (downButton == null) {
        break missingId;
      }

      id = R.id.dpadContainer;
      FrameLayout dpadContainer = ViewBindings.findChildViewById(rootView, id);
      if (dpadContainer == null) {
        break missingId;
      }

      id = R.id.homeButton;
      ImageView homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.leftButton;
      ImageView leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.middleControlRow;
      ConstraintLayout middleControlRow = ViewBindings.findChildViewById(rootView, id);
      if (middleControlRow == null) {
        break missingId;
      }

      id = R.id.muteButton;
      ImageView muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.okButton;
      TextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.pageBackView;
      ImageView pageBackView = ViewBindings.findChildViewById(rootView, id);
      if (pageBackView == null) {
        break missingId;
      }

      id = R.id.pageTitleView;
      TextView pageTitleView = ViewBindings.findChildViewById(rootView, id);
      if (pageTitleView == null) {
        break missingId;
      }

      // Required like every other id here; a layout without this view makes bind throw with its
      // name.
      id = R.id.palmBottomBannerAd;
      FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (palmBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.removeView;
      TextView removeView = ViewBindings.findChildViewById(rootView, id);
      if (removeView == null) {
        break missingId;
      }

      id = R.id.rightButton;
      ImageView rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.topBarContainer;
      ConstraintLayout topBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (topBarContainer == null) {
        break missingId;
      }

      id = R.id.topButtonRow;
      LinearLayout topButtonRow = ViewBindings.findChildViewById(rootView, id);
      if (topButtonRow == null) {
        break missingId;
      }

      id = R.id.tvPowerButton;
      ImageView tvPowerButton = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerButton == null) {
        break missingId;
      }

      id = R.id.upButton;
      ImageView upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      id = R.id.volumeContainer;
      ConstraintLayout volumeContainer = ViewBindings.findChildViewById(rootView, id);
      if (volumeContainer == null) {
        break missingId;
      }

      id = R.id.volumeDownButton;
      FrameLayout volumeDownButton = ViewBindings.findChildViewById(rootView, id);
      if (volumeDownButton == null) {
        break missingId;
      }

      // Checked last, so this id is reported only when the other twenty-three views are all
      // present.
      id = R.id.volumeUpButton;
      FrameLayout volumeUpButton = ViewBindings.findChildViewById(rootView, id);
      if (volumeUpButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout, a check reached
      // only after all lookups succeed.
      return new FragmentTvRemoteBinding((RelativeLayout) rootView, backButton, channelContainer,
          channelDownButton, channelUpButton, downButton, dpadContainer, homeButton, leftButton,
          menuButton, middleControlRow, muteButton, okButton, pageBackView, pageTitleView,
          palmBottomBannerAd, removeView, rightButton, topBarContainer, topButtonRow,
          tvPowerButton, upButton, volumeContainer, volumeDownButton, volumeUpButton);
    }
    // getResourceName yields the package:type/entry form. For a missing volumeUpButton the message
    // reads "Missing required view with ID: com.evmedor.wnykqmk.bcf:id/volumeUpButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
