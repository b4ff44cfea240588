/*
 * Gives typed access to the dish_list_item layout: a RelativeLayout root holding an ImageView and
 * two TextViews, label and subTextLbl. inflate builds the tree and passes its root to bind. bind
 * checks image, label and sub_text_lbl in that order and builds the binding only if all three are
 * present.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class DishListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView subTextLbl;

  private DishListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull TextView label, @NonNull TextView subTextLbl) {
    this.rootView = rootView;
    this.image = image;
    this.label = label;
    this.subTextLbl = subTextLbl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DishListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument overload: detached inflation, no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DishListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater returns the item's root instead of parent; when
    // attachToParent is true, addView attaches it, so bind always gets the layout's own root.
    View root = inflater.inflate(R.layout.dish_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DishListItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    missingId: {
      id = R.id.image;
      // Assignment to ImageView casts the result, so a view with this id of another type throws
      // ClassCastException rather than counting as missing.
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.sub_text_lbl;
      TextView subTextLbl = ViewBindings.findChildViewById(rootView, id);
      if (subTextLbl == null) {
        break missingId;
      }

      // All three children were found; the root must be a RelativeLayout, or the cast throws.
      return new DishListItemBinding((RelativeLayout) rootView, image, label, subTextLbl);
    }
    // Because lookups stop at the first failure, a layout missing both label and sub_text_lbl
    // reports only label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
