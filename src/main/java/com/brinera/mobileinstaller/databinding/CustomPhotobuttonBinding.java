/*
 * Wraps the custom_photobutton layout, a FrameLayout root carrying a Button and an ImageView, and
 * exposes them as imgBtn and imgView. inflate produces the tree and delegates to bind. bind
 * requires both ids to be present under the root and throws, naming the first missing id,
 * otherwise.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class CustomPhotobuttonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button imgBtn;

  @NonNull
  public final ImageView imgView;

  private CustomPhotobuttonBinding(@NonNull FrameLayout rootView, @NonNull Button imgBtn,
      @NonNull ImageView imgView) {
    this.rootView = rootView;
    this.imgBtn = imgBtn;
    this.imgView = imgView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPhotobuttonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPhotobuttonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater must return the layout's own root for bind to search it, so attach stays false
    // here and addView does the attaching.
    View root = inflater.inflate(R.layout.custom_photobutton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPhotobuttonBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    missingId: {
      id = R.id.img_btn;
      Button imgBtn = ViewBindings.findChildViewById(rootView, id);
      if (imgBtn == null) {
        break missingId;
      }

      id = R.id.img_view;
      ImageView imgView = ViewBindings.findChildViewById(rootView, id);
      if (imgView == null) {
        break missingId;
      }

      // The cast demands a FrameLayout root; any other root type throws ClassCastException.
      return new CustomPhotobuttonBinding((FrameLayout) rootView, imgBtn, imgView);
    }
    // id is left at the failed lookup; if img_btn is missing, img_view is never checked, so the
    // message reports img_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
