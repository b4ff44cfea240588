/*
 * Gives typed access to the custom_colorvaluefield layout: a RelativeLayout root holding an
 * ImageView, colorvaluefieldCheckbox, and a TextView, colorvaluefieldTextview. Callers either
 * inflate the layout or wrap an already inflated tree with bind. Both paths end in bind, which
 * checks the ImageView first and then the TextView, and builds the binding only when both exist.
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

public final class CustomColorvaluefieldBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as ImageView; the lookup in bind casts to it, so the layout's view with this id must be
   * an ImageView or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final ImageView colorvaluefieldCheckbox;

  @NonNull
  public final TextView colorvaluefieldTextview;

  private CustomColorvaluefieldBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView colorvaluefieldCheckbox, @NonNull TextView colorvaluefieldTextview) {
    this.rootView = rootView;
    this.colorvaluefieldCheckbox = colorvaluefieldCheckbox;
    this.colorvaluefieldTextview = colorvaluefieldTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomColorvaluefieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for detached inflation: no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomColorvaluefieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps the inflater's attach flag false so the returned view is the layout root, not parent,
    // while parent still supplies layout params; addView attaches it afterwards when requested.
    View root = inflater.inflate(R.layout.custom_colorvaluefield, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomColorvaluefieldBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    missingId: {
      id = R.id.colorvaluefield_checkbox;
      ImageView colorvaluefieldCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (colorvaluefieldCheckbox == null) {
        break missingId;
      }

      id = R.id.colorvaluefield_textview;
      TextView colorvaluefieldTextview = ViewBindings.findChildViewById(rootView, id);
      if (colorvaluefieldTextview == null) {
        break missingId;
      }

      // Both children were found; the root must be a RelativeLayout, or this cast throws
      // ClassCastException.
      return new CustomColorvaluefieldBinding((RelativeLayout) rootView, colorvaluefieldCheckbox,
          colorvaluefieldTextview);
    }
    // Lookup order decides the message: if both views are missing, it names
    // colorvaluefield_checkbox, because the ImageView is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
