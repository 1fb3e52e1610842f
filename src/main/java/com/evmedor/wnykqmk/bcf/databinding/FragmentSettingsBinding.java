/*
 * Binds twelve required child views of fragment_settings, mostly row layouts plus switch and
 * profile views, to final fields under a ScrollView root. The inflate overloads build the tree and
 * pass its root to bind. bind checks each id in name order and throws, naming the first one
 * absent. The private constructor is reached only when all twelve are found, and it just stores
 * them.
 */
package com.evmedor.wnykqmk.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evmedor.wnykqmk.bcf.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout aboutRow;

  @NonNull
  public final LinearLayout contactServiceRow;

  /**
   * Typed as plain View, so it accepts any widget with this id and offers only View methods such
   * as setVisibility without a cast.
   */
  @NonNull
  public final View exportDiagnosticDivider;

  @NonNull
  public final LinearLayout exportDiagnosticRow;

  @NonNull
  public final FrameLayout palmBottomBannerAd;

  @NonNull
  public final LinearLayout privacyRow;

  /**
   * soundSwitch and vibrationSwitch are ImageViews, which have no checked state of their own, so
   * whatever on/off state they show is set by the code that uses them.
   */
  @NonNull
  public final ImageView soundSwitch;

  /**
   * Here topBar is a plain TextView, unlike the PalmTopBarView fields of the same name in the
   * other bindings, so code written for that bar will not compile against this field.
   */
  @NonNull
  public final TextView topBar;

  @NonNull
  public final LinearLayout userAgreementRow;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView vibrationSwitch;

  /**
   * Several parameters share a type (five LinearLayouts, three ImageViews and two TextViews), so
   * swapping two of the same type would still compile; the order must match the call in bind.
   */
  private FragmentSettingsBinding(@NonNull ScrollView rootView, @NonNull LinearLayout aboutRow,
      @NonNull LinearLayout contactServiceRow, @NonNull View exportDiagnosticDivider,
      @NonNull LinearLayout exportDiagnosticRow, @NonNull FrameLayout palmBottomBannerAd,
      @NonNull LinearLayout privacyRow, @NonNull ImageView soundSwitch, @NonNull TextView topBar,
      @NonNull LinearLayout userAgreementRow, @NonNull ImageView userAvatar,
      @NonNull TextView userName, @NonNull ImageView vibrationSwitch) {
    this.rootView = rootView;
    this.aboutRow = aboutRow;
    this.contactServiceRow = contactServiceRow;
    this.exportDiagnosticDivider = exportDiagnosticDivider;
    this.exportDiagnosticRow = exportDiagnosticRow;
    this.palmBottomBannerAd = palmBottomBannerAd;
    this.privacyRow = privacyRow;
    this.soundSwitch = soundSwitch;
    this.topBar = topBar;
    this.userAgreementRow = userAgreementRow;
    this.userAvatar = userAvatar;
    this.userName = userName;
    this.vibrationSwitch = vibrationSwitch;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attach true the inflater would return the
    // parent, not the ScrollView root that bind needs.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // With aboutRow and userName both missing, aboutRow is reported, since lookups run
    // alphabetically and it is first.
    missingId: {
      id = R.id.aboutRow;
      LinearLayout aboutRow = ViewBindings.findChildViewById(rootView, id);
      if (aboutRow == null) {
        break missingId;
      }

      id = R.id.contactServiceRow;
      LinearLayout contactServiceRow = ViewBindings.findChildViewById(rootView, id);
      if (contactServiceRow == null) {
        break missingId;
      }

      id = R.id.exportDiagnosticDivider;
      // The other lookups assign to a concrete widget type and would throw ClassCastException if
      // their id sat on a widget of another type; this one accepts any View.
      View exportDiagnosticDivider = ViewBindings.findChildViewById(rootView, id);
      if (exportDiagnosticDivider == null) {
        break missingId;
      }

      id = R.id.exportDiagnosticRow;
      LinearLayout exportDiagnosticRow = ViewBindings.findChildViewById(rootView, id);
      if (exportDiagnosticRow == null) {
        break missingId;
      }

      id = R.id.palmBottomBannerAd;
      FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (palmBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.privacyRow;
      LinearLayout privacyRow = ViewBindings.findChildViewById(rootView, id);
      if (privacyRow == null) {
        break missingId;
      }

      id = R.id.soundSwitch;
      ImageView soundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (soundSwitch == null) {
        break missingId;
      }

      id = R.id.topBar;
      TextView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.userAgreementRow;
      LinearLayout userAgreementRow = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementRow == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.vibrationSwitch;
      ImageView vibrationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (vibrationSwitch == null) {
        break missingId;
      }

      // The ScrollView cast runs after all twelve lookups, so a root of another type passes them
      // and then throws ClassCastException.
      return new FragmentSettingsBinding((ScrollView) rootView, aboutRow, contactServiceRow,
          exportDiagnosticDivider, exportDiagnosticRow, palmBottomBannerAd, privacyRow, soundSwitch,
          topBar, userAgreementRow, userAvatar, userName, vibrationSwitch);
    }
    // For a missing vibrationSwitch this gives "com.evmedor.wnykqmk.bcf:id/vibrationSwitch".
    String missingId = rootView.getResources().getResourceName(id);
    // This is thrown instead of returning null, so a binding in hand always has every field set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
