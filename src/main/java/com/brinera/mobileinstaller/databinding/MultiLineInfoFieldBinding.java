/*
 * Binds the multi_line_info_field layout: a LinearLayout root with two TextViews, label and
 * sub_text_lbl. inflate builds the tree from the layout and hands the root to bind. bind finds
 * both children by id in that order, then returns a binding or throws a NullPointerException for
 * the first one absent.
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

public final class MultiLineInfoFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView subTextLbl;

  private MultiLineInfoFieldBinding(@NonNull LinearLayout rootView, @NonNull TextView label,
      @NonNull TextView subTextLbl) {
    this.rootView = rootView;
    this.label = label;
    this.subTextLbl = subTextLbl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiLineInfoFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is built without a container's layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiLineInfoFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding by hand below returns the same root either way; with
    // attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.multi_line_info_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiLineInfoFieldBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // If label is missing, bind throws naming label even when sub_text_lbl is also absent.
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

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new MultiLineInfoFieldBinding((LinearLayout) rootView, label, subTextLbl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
