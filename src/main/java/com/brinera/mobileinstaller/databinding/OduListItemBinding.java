/*
 * Binds the odu_list_item layout, a RelativeLayout root holding an image and two text lines, label
 * and sub_text_lbl. bind checks image, then label, then sub_text_lbl, and returns a binding only
 * when all three exist; otherwise it throws for the first one absent. MultiLineInfoFieldBinding
 * looks up the same label and sub_text_lbl ids, though that layout has a LinearLayout root and no
 * image.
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

public final class OduListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView subTextLbl;

  private OduListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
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
  public static OduListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so the root is neither attached nor given a
    // container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OduListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the parent receives the root before bind runs, and a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.odu_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OduListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.image;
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

      // The root must be a RelativeLayout; a root of another type throws ClassCastException here
      // instead of the missing-view error.
      return new OduListItemBinding((RelativeLayout) rootView, image, label, subTextLbl);
    }
    // The message carries the full resource name, e.g. "Missing required view with ID:
    // com.brinera.mobileinstaller:id/image".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
