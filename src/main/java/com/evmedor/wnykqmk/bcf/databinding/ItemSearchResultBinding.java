/*
 * Binds item_search_result into typed fields: a LinearLayout root, a LinearLayout with id
 * connectButton and a TextView with id resultLabelView. Both inflate overloads end in bind, which
 * finds connectButton before resultLabelView and throws NullPointerException naming the first id
 * it cannot find.
 */
package com.evmedor.wnykqmk.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evmedor.wnykqmk.bcf.R;

public final class ItemSearchResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same id name appears in ItemBrandBinding; each binding resolves it only under the root it
   * was given.
   */
  @NonNull
  public final LinearLayout connectButton;

  @NonNull
  public final TextView resultLabelView;

  private ItemSearchResultBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout connectButton, @NonNull TextView resultLabelView) {
    this.rootView = rootView;
    this.connectButton = connectButton;
    this.resultLabelView = resultLabelView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchResultBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.connectButton;
      LinearLayout connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.resultLabelView;
      TextView resultLabelView = ViewBindings.findChildViewById(rootView, id);
      if (resultLabelView == null) {
        break missingId;
      }

      // The root cast to LinearLayout runs after both lookups, so a root of another type fails
      // with ClassCastException rather than the missing-view message.
      return new ItemSearchResultBinding((LinearLayout) rootView, connectButton, resultLabelView);
    }
    // With connectButton absent, id is still R.id.connectButton and resultLabelView is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
