/*
 * Binds the network_info_fragment layout, a LinearLayout root holding four LinearLayout
 * containers, each paired with a TextView label. inflate builds the tree from that layout and
 * hands its root to bind. bind resolves the eight children in field order, each container before
 * its label, and builds the binding only when every one is found. A missing child ends the lookups
 * with a NullPointerException naming its resource. Fields are final and set once in the private
 * constructor.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class NetworkInfoFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each container field is paired with the label field after it. Both are looked up
   * independently, so neither is reached through the other.
   */
  @NonNull
  public final LinearLayout dishContainer;

  @NonNull
  public final TextView dishInfoLbl;

  @NonNull
  public final LinearLayout modelContainer;

  @NonNull
  public final TextView modelInfoLbl;

  @NonNull
  public final LinearLayout networkInfoContainer;

  @NonNull
  public final TextView networkInfoLbl;

  @NonNull
  public final LinearLayout oduContainer;

  @NonNull
  public final TextView oduInfoLbl;

  private NetworkInfoFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dishContainer, @NonNull TextView dishInfoLbl,
      @NonNull LinearLayout modelContainer, @NonNull TextView modelInfoLbl,
      @NonNull LinearLayout networkInfoContainer, @NonNull TextView networkInfoLbl,
      @NonNull LinearLayout oduContainer, @NonNull TextView oduInfoLbl) {
    this.rootView = rootView;
    this.dishContainer = dishContainer;
    this.dishInfoLbl = dishInfoLbl;
    this.modelContainer = modelContainer;
    this.modelInfoLbl = modelInfoLbl;
    this.networkInfoContainer = networkInfoContainer;
    this.networkInfoLbl = networkInfoLbl;
    this.oduContainer = oduContainer;
    this.oduInfoLbl = oduInfoLbl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkInfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the caller free to add the root
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworkInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params here. The add happens below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.network_info_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkInfoFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookups run in declaration order: dish_container, dish_info_lbl, model_container, and so
    // on down to odu_info_lbl.
    missingId: {
      id = R.id.dish_container;
      LinearLayout dishContainer = ViewBindings.findChildViewById(rootView, id);
      if (dishContainer == null) {
        break missingId;
      }

      id = R.id.dish_info_lbl;
      TextView dishInfoLbl = ViewBindings.findChildViewById(rootView, id);
      if (dishInfoLbl == null) {
        break missingId;
      }

      id = R.id.model_container;
      LinearLayout modelContainer = ViewBindings.findChildViewById(rootView, id);
      if (modelContainer == null) {
        break missingId;
      }

      id = R.id.model_info_lbl;
      TextView modelInfoLbl = ViewBindings.findChildViewById(rootView, id);
      if (modelInfoLbl == null) {
        break missingId;
      }

      id = R.id.network_info_container;
      LinearLayout networkInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (networkInfoContainer == null) {
        break missingId;
      }

      id = R.id.network_info_lbl;
      TextView networkInfoLbl = ViewBindings.findChildViewById(rootView, id);
      if (networkInfoLbl == null) {
        break missingId;
      }

      id = R.id.odu_container;
      LinearLayout oduContainer = ViewBindings.findChildViewById(rootView, id);
      if (oduContainer == null) {
        break missingId;
      }

      id = R.id.odu_info_lbl;
      TextView oduInfoLbl = ViewBindings.findChildViewById(rootView, id);
      if (oduInfoLbl == null) {
        break missingId;
      }

      // Every local passed here is non-null, since each null check above breaks out first; the
      // root cast needs a LinearLayout.
      return new NetworkInfoFragmentBinding((LinearLayout) rootView, dishContainer, dishInfoLbl,
          modelContainer, modelInfoLbl, networkInfoContainer, networkInfoLbl, oduContainer,
          oduInfoLbl);
    }
    // The exception names only the first missing id, e.g. "Missing required view with ID:
    // com.brinera.mobileinstaller:id/odu_info_lbl". Any later missing views go unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
