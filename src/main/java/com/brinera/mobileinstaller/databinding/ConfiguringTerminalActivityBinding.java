/*
 * Holds typed references to the views of the configuring_terminal_activity layout: a LinearLayout
 * root with a progress area (bar, caption text, container) and a retry/ignore area (two buttons,
 * message text, container). Both inflate overloads build the view tree and pass its root to bind.
 * bind resolves all seven children by id and constructs the object only when every one is found,
 * otherwise it throws. The fields are final, so an instance stays tied to the one tree it was
 * built from, and getRoot hands that tree's root to the caller.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class ConfiguringTerminalActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button ignoreBtn;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressBarText;

  @NonNull
  public final RelativeLayout progressView;

  @NonNull
  public final Button retryBtn;

  @NonNull
  public final TextView retryIgnoreText;

  @NonNull
  public final RelativeLayout retryIgnoreView;

  private ConfiguringTerminalActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button ignoreBtn, @NonNull ProgressBar progressBar,
      @NonNull TextView progressBarText, @NonNull RelativeLayout progressView,
      @NonNull Button retryBtn, @NonNull TextView retryIgnoreText,
      @NonNull RelativeLayout retryIgnoreView) {
    this.rootView = rootView;
    this.ignoreBtn = ignoreBtn;
    this.progressBar = progressBar;
    this.progressBarText = progressBarText;
    this.progressView = progressView;
    this.retryBtn = retryBtn;
    this.retryIgnoreText = retryIgnoreText;
    this.retryIgnoreView = retryIgnoreView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfiguringTerminalActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfiguringTerminalActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag stays false even when attaching, so it returns the layout's own
    // root rather than parent; parent is still used to build the root's layout params, addView
    // below does the attaching, and bind therefore always receives the layout root.
    View root = inflater.inflate(R.layout.configuring_terminal_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfiguringTerminalActivityBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are missing, the error names the
      // first one (ignore_btn before progressBar, and so on).
      id = R.id.ignore_btn;
      // The generic return type casts the found view to Button at this assignment, so a view with
      // this id of another type fails with ClassCastException instead of returning null.
      Button ignoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (ignoreBtn == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_text;
      TextView progressBarText = ViewBindings.findChildViewById(rootView, id);
      if (progressBarText == null) {
        break missingId;
      }

      id = R.id.progress_view;
      RelativeLayout progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      Button retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.retry_ignore_text;
      TextView retryIgnoreText = ViewBindings.findChildViewById(rootView, id);
      if (retryIgnoreText == null) {
        break missingId;
      }

      id = R.id.retry_ignore_view;
      RelativeLayout retryIgnoreView = ViewBindings.findChildViewById(rootView, id);
      if (retryIgnoreView == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ConfiguringTerminalActivityBinding((LinearLayout) rootView, ignoreBtn, progressBar,
          progressBarText, progressView, retryBtn, retryIgnoreText, retryIgnoreView);
    }
    // Reached only through a break, with id still holding the failed lookup; the resource name
    // makes the message readable, e.g. a missing retry button yields a name ending in id/retry_btn
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
