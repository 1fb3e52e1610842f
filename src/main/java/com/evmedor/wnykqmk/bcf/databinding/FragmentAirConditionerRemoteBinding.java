/*
 * Maps the air conditioner remote fragment layout onto twenty-six typed view fields under a
 * RelativeLayout root. These cover ImageView buttons, two ConstraintLayout step controls,
 * TextViews for temperature, mode and tags, a NestedScrollView and a FrameLayout container. Every
 * instance comes from bind, reached either directly with an existing view or through inflate. bind
 * checks the ids in order sorted by name before calling the private constructor, so a returned
 * binding never holds a null field. No text, listener or state is set here; the public fields only
 * hand out references into the one view tree passed to bind.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evmedor.wnykqmk.bcf.R;

/**
 * View binding for the air conditioner remote fragment layout.
 */
public final class FragmentAirConditionerRemoteBinding implements ViewBinding {
  /**
   * Private and exposed only by getRoot, which narrows the type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backView;

  @NonNull
  public final ImageView coolingButton;

  /**
   * Typed as ConstraintLayout, unlike the ImageView buttons beside it, so only View and ViewGroup
   * methods are available on it without a cast; the same holds for increaseButton.
   */
  @NonNull
  public final ConstraintLayout decreaseButton;

  @NonNull
  public final ImageView dehumidifyButton;

  @NonNull
  public final LinearLayout guideView;

  @NonNull
  public final ImageView heatingButton;

  @NonNull
  public final ConstraintLayout increaseButton;

  @NonNull
  public final LinearLayout leftButtonsColumn;

  @NonNull
  public final TextView modeChipView;

  /**
   * The same id is bound in the brand picker layout too; each binding class resolves it only
   * within its own root, so the two fields are different views.
   */
  @NonNull
  public final FrameLayout palmBottomBannerAd;

  @NonNull
  public final ImageView powerButton;

  @NonNull
  public final TextView removeView;

  /**
   * Declared as NestedScrollView, so the layout must use that class or a subclass under this id or
   * the assignment in bind fails.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout tagContainer;

  @NonNull
  public final TextView tagHeatView;

  @NonNull
  public final TextView tagSwingView;

  @NonNull
  public final TextView tagWindSpeedView;

  @NonNull
  public final ImageView tempControlBackgroundView;

  @NonNull
  public final ConstraintLayout tempControlContainer;

  @NonNull
  public final TextView temperatureLabelView;

  @NonNull
  public final TextView temperatureUnitView;

  /**
   * The reading, its unit and its label are three separate TextViews, so each can be changed
   * without touching the others.
   */
  @NonNull
  public final TextView temperatureView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ConstraintLayout topBarContainer;

  @NonNull
  public final ImageView windDirectionButton;

  @NonNull
  public final ImageView windSpeedButton;

  /**
   * Only stores references. Being private, it can be reached only through bind, which has already
   * checked that none of the twenty-seven arguments, root included, is null.
   */
  private FragmentAirConditionerRemoteBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backView, @NonNull ImageView coolingButton,
      @NonNull ConstraintLayout decreaseButton, @NonNull ImageView dehumidifyButton,
      @NonNull LinearLayout guideView, @NonNull ImageView heatingButton,
      @NonNull ConstraintLayout increaseButton, @NonNull LinearLayout leftButtonsColumn,
      @NonNull TextView modeChipView, @NonNull FrameLayout palmBottomBannerAd,
      @NonNull ImageView powerButton, @NonNull TextView removeView,
      @NonNull NestedScrollView scrollView, @NonNull LinearLayout tagContainer,
      @NonNull TextView tagHeatView, @NonNull TextView tagSwingView,
      @NonNull TextView tagWindSpeedView, @NonNull ImageView tempControlBackgroundView,
      @NonNull ConstraintLayout tempControlContainer, @NonNull TextView temperatureLabelView,
      @NonNull TextView temperatureUnitView, @NonNull TextView temperatureView,
      @NonNull TextView titleView, @NonNull ConstraintLayout topBarContainer,
      @NonNull ImageView windDirectionButton, @NonNull ImageView windSpeedButton) {
    this.rootView = rootView;
    this.backView = backView;
    this.coolingButton = coolingButton;
    this.decreaseButton = decreaseButton;
    this.dehumidifyButton = dehumidifyButton;
    this.guideView = guideView;
    this.heatingButton = heatingButton;
    this.increaseButton = increaseButton;
    this.leftButtonsColumn = leftButtonsColumn;
    this.modeChipView = modeChipView;
    this.palmBottomBannerAd = palmBottomBannerAd;
    this.powerButton = powerButton;
    this.removeView = removeView;
    this.scrollView = scrollView;
    this.tagContainer = tagContainer;
    this.tagHeatView = tagHeatView;
    this.tagSwingView = tagSwingView;
    this.tagWindSpeedView = tagWindSpeedView;
    this.tempControlBackgroundView = tempControlBackgroundView;
    this.tempControlContainer = tempControlContainer;
    this.temperatureLabelView = temperatureLabelView;
    this.temperatureUnitView = temperatureUnitView;
    this.temperatureView = temperatureView;
    this.titleView = titleView;
    this.topBarContainer = topBarContainer;
    this.windDirectionButton = windDirectionButton;
    this.windSpeedButton = windSpeedButton;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower RelativeLayout return type so callers need no
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAirConditionerRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root carries no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAirConditionerRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the inflated root itself rather than the
    // parent, and bind always gets the view whose children carry the ids.
    View root = inflater.inflate(R.layout.fragment_air_conditioner_remote, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; only the two-argument-plus-flag
      // overload can reach this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAirConditionerRemoteBinding bind(@NonNull View rootView) {
    // The body intentionally follows ViewBinding's generated style for layouts with multiple views.
    // CHECKSTYLE:OFF
    int id;
    // All 26 lookups must succeed; one null skips the constructor and leaves id on the failing
    // view.
    missingId: {
      // findChildViewById searches the views under rootView and its result is cast on assignment,
      // so a view with this id but another class throws ClassCastException instead of reaching the
      // missing-id message.
      id = R.id.backView;
      ImageView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.coolingButton;
      ImageView coolingButton = ViewBindings.findChildViewById(rootView, id);
      if (coolingButton == null) {
        break missingId;
      }

      id = R.id.decreaseButton;
      ConstraintLayout decreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (decreaseButton == null) {
        break missingId;
      }

      id = R.id.dehumidifyButton;
      ImageView dehumidifyButton = ViewBindings.findChildViewById(rootView, id);
      if (dehumidifyButton == null) {
        break missingId;
      }

      id = R.id.guideView;
      LinearLayout guideView = ViewBindings.findChildViewById(rootView, id);
      if (guideView == null) {
        break missingId;
      }

      id = R.id.heatingButton;
      ImageView heatingButton = ViewBindings.findChildViewById(rootView, id);
      if (heatingButton == null) {
        break missingId;
      }

      id = R.id.increaseButton;
      ConstraintLayout increaseButton = ViewBindings.findChildViewById(rootView, id);
      if (increaseButton == null) {
        break missingId;
      }

      id = R.id.leftButtonsColumn;
      LinearLayout leftButtonsColumn = ViewBindings.findChildViewById(rootView, id);
      if (leftButtonsColumn == null) {
        break missingId;
      }

      id = R.id.modeChipView;
      TextView modeChipView = ViewBindings.findChildViewById(rootView, id);
      if (modeChipView == null) {
        break missingId;
      }

      id = R.id.palmBottomBannerAd;
      FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (palmBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.powerButton;
      ImageView powerButton = ViewBindings.findChildViewById(rootView, id);
      if (powerButton == null) {
        break missingId;
      }

      id = R.id.removeView;
      TextView removeView = ViewBindings.findChildViewById(rootView, id);
      if (removeView == null) {
        break missingId;
      }

      // NestedScrollView comes from androidx.core, not the platform ScrollView, so the lookup
      // result must be that androidx class.
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tagContainer;
      LinearLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      id = R.id.tagHeatView;
      TextView tagHeatView = ViewBindings.findChildViewById(rootView, id);
      if (tagHeatView == null) {
        break missingId;
      }

      id = R.id.tagSwingView;
      TextView tagSwingView = ViewBindings.findChildViewById(rootView, id);
      if (tagSwingView == null) {
        break missingId;
      }

      id = R.id.tagWindSpeedView;
      TextView tagWindSpeedView = ViewBindings.findChildViewById(rootView, id);
      if (tagWindSpeedView == null) {
        break missingId;
      }

      id = R.id.tempControlBackgroundView;
      ImageView tempControlBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (tempControlBackgroundView == null) {
        break missingId;
      }

      id = R.id.tempControlContainer;
      ConstraintLayout tempControlContainer = ViewBindings.findChildViewById(rootView, id);
      if (tempControlContainer == null) {
        break missingId;
      }

      id = R.id.temperatureLabelView;
      TextView temperatureLabelView = ViewBindings.findChildViewById(rootView, id);
      if (temperatureLabelView == null) {
        break missingId;
      }

      id = R.id.temperatureUnitView;
      TextView temperatureUnitView = ViewBindings.findChildViewById(rootView, id);
      if (temperatureUnitView == null) {
        break missingId;
      }

      id = R.id.temperatureView;
      TextView temperatureView = ViewBindings.findChildViewById(rootView, id);
      if (temperatureView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.topBarContainer;
      ConstraintLayout topBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (topBarContainer == null) {
        break missingId;
      }

      id = R.id.windDirectionButton;
      ImageView windDirectionButton = ViewBindings.findChildViewById(rootView, id);
      if (windDirectionButton == null) {
        break missingId;
      }

      id = R.id.windSpeedButton;
      ImageView windSpeedButton = ViewBindings.findChildViewById(rootView, id);
      if (windSpeedButton == null) {
        break missingId;
      }

      // The cast runs only after all lookups pass; a root that is not a RelativeLayout still
      // throws ClassCastException here.
      return new FragmentAirConditionerRemoteBinding((RelativeLayout) rootView, backView,
          coolingButton, decreaseButton, dehumidifyButton, guideView, heatingButton, increaseButton,
          leftButtonsColumn, modeChipView, palmBottomBannerAd, powerButton, removeView, scrollView,
          tagContainer, tagHeatView, tagSwingView, tagWindSpeedView, tempControlBackgroundView,
          tempControlContainer, temperatureLabelView, temperatureUnitView, temperatureView,
          titleView, topBarContainer, windDirectionButton, windSpeedButton);
    }
    // Example: if guideView is absent, the first four lookups pass and the fifth breaks out with
    // id set to R.id.guideView, so the message names guideView and the remaining twenty-one ids
    // are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    // CHECKSTYLE:ON
  }
}
