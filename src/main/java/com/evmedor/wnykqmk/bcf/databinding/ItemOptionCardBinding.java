/*
 * Binds item_option_card to typed fields for a ConstraintLayout root, two ImageViews and two
 * TextViews. inflate builds the tree and passes it to bind. bind checks icToRemote, iconView,
 * titleHint and titleView in that order, throws on the first one missing, and otherwise hands all
 * four to the private constructor.
 */
package com.evmedor.wnykqmk.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evmedor.wnykqmk.bcf.R;

public final class ItemOptionCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icToRemote;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleHint;

  @NonNull
  public final TextView titleView;

  private ItemOptionCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icToRemote,
      @NonNull ImageView iconView, @NonNull TextView titleHint, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.icToRemote = icToRemote;
    this.iconView = iconView;
    this.titleHint = titleHint;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOptionCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOptionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; when attachToParent is true, parent must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.item_option_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOptionCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // icToRemote comes before iconView because uppercase T sorts before lowercase o, so with
      // both missing, icToRemote is the one reported.
      id = R.id.icToRemote;
      ImageView icToRemote = ViewBindings.findChildViewById(rootView, id);
      if (icToRemote == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.titleHint;
      TextView titleHint = ViewBindings.findChildViewById(rootView, id);
      if (titleHint == null) {
        break missingId;
      }

      // Checked last, so the message names titleView only when the other three views are present.
      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ItemOptionCardBinding((ConstraintLayout) rootView, icToRemote, iconView, titleHint,
          titleView);
    }
    // Example: if only titleHint is absent, id stays at R.id.titleHint and the message ends in
    // :id/titleHint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
