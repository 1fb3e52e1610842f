/*
 * Maps the reaction choice dialog layout onto seven typed view fields under a ConstraintLayout
 * root: a title and message text, a close image, a row LinearLayout, two LinearLayout buttons and
 * a FrameLayout container. Callers either inflate through one of the two overloads or hand an
 * already inflated view to bind; both paths end in bind. bind fills every field or throws before
 * any binding object exists. Because the fields are final, a binding always refers to the single
 * view tree it was built from.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evmedor.wnykqmk.bcf.R;

/**
 * View binding for the reaction choice dialog layout.
 */
public final class DialogReactionChoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final FrameLayout dialogFeedAd;

  @NonNull
  public final TextView messageView;

  /**
   * Typed as LinearLayout rather than a button widget, as is positiveButton below, so callers
   * reach it through View and ViewGroup methods.
   */
  @NonNull
  public final LinearLayout negativeButton;

  @NonNull
  public final LinearLayout positiveButton;

  @NonNull
  public final TextView titleView;

  private DialogReactionChoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonRow, @NonNull ImageView closeView,
      @NonNull FrameLayout dialogFeedAd, @NonNull TextView messageView,
      @NonNull LinearLayout negativeButton, @NonNull LinearLayout positiveButton,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.buttonRow = buttonRow;
    this.closeView = closeView;
    this.dialogFeedAd = dialogFeedAd;
    this.messageView = messageView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReactionChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no parent-derived layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReactionChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, which the ConstraintLayout
    // cast in bind relies on; attaching, when asked, is done by hand just below.
    View root = inflater.inflate(R.layout.dialog_reaction_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReactionChoiceBinding bind(@NonNull View rootView) {
    // The body intentionally follows ViewBinding's generated style for layouts with multiple views.
    // CHECKSTYLE:OFF
    int id;
    missingId: {
      // Lookups run in a fixed order sorted by id name, so when several ids are missing only the
      // first one reached, possibly buttonRow, is reported.
      id = R.id.buttonRow;
      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = R.id.closeView;
      ImageView closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.dialogFeedAd;
      FrameLayout dialogFeedAd = ViewBindings.findChildViewById(rootView, id);
      if (dialogFeedAd == null) {
        break missingId;
      }

      id = R.id.messageView;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      LinearLayout negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      LinearLayout positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Runs only once all seven lookups succeeded; the cast still throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new DialogReactionChoiceBinding((ConstraintLayout) rootView, buttonRow, closeView,
          dialogFeedAd, messageView, negativeButton, positiveButton, titleView);
    }
    // The local missingId does not clash with the label of the same name, since Java keeps
    // statement labels in a separate namespace from variables.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    // CHECKSTYLE:ON
  }
}
