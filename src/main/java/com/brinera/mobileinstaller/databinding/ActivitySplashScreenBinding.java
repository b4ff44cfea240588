/*
 * Binds the splash screen layout: a logo image, a loading layout, and a retry layout with its
 * retry button. bind() looks each one up by id in a fixed order, stops with an exception naming
 * the first missing view, and only then casts the root to ConstraintLayout. inflate() inflates
 * against the given parent and hands the root to bind().
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class ActivitySplashScreenBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView avantiLogo;

  public final LinearLayout loadingLayout;

  public final Button retryBtn;

  public final LinearLayout retryLayout;

  private ActivitySplashScreenBinding(ConstraintLayout rootView,
      ImageView avantiLogo, LinearLayout loadingLayout,
      Button retryBtn, LinearLayout retryLayout) {
    this.rootView = rootView;
    this.avantiLogo = avantiLogo;
    this.loadingLayout = loadingLayout;
    this.retryBtn = retryBtn;
    this.retryLayout = retryLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivitySplashScreenBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  public static ActivitySplashScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySplashScreenBinding bind(View rootView) {
    // A missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // id must be set before each lookup, so that a failed lookup reports its own id and not that
      // of the view checked before it.
      id = R.id.avanti_logo;
      ImageView avantiLogo = ViewBindings.findChildViewById(rootView, id);
      if (avantiLogo == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      Button retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.retry_layout;
      LinearLayout retryLayout = ViewBindings.findChildViewById(rootView, id);
      if (retryLayout == null) {
        break missingId;
      }

      // Reached only when all four views were found; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ActivitySplashScreenBinding((ConstraintLayout) rootView, avantiLogo, loadingLayout,
          retryBtn, retryLayout);
    }
    // For example, with both loading_layout and retry_btn missing, the message ends in
    // id/loading_layout, because that lookup runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
