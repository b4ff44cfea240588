/*
 * Inflates the odu_selection_activity layout and wraps it in an object holding typed references to
 * ten of its child views, so callers use fields instead of repeated id lookups. Both inflate
 * overloads end in bind, which checks every required id beneath the root in a fixed order. It
 * builds the binding only when all ten are found, and otherwise throws a NullPointerException
 * naming the first id that is absent. The references are captured once, so each binding stays tied
 * to the one view tree it was built from.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class OduSelectionActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button ignoreBtn;

  @NonNull
  public final RelativeLayout oduSelection;

  @NonNull
  public final ListView oduSelectionList;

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

  @NonNull
  public final Button showAllOdus;

  /**
   * Private, so every instance comes through bind, which has already confirmed that each argument
   * exists in the tree.
   */
  private OduSelectionActivityBinding(@NonNull LinearLayout rootView, @NonNull Button ignoreBtn,
      @NonNull RelativeLayout oduSelection, @NonNull ListView oduSelectionList,
      @NonNull ProgressBar progressBar, @NonNull TextView progressBarText,
      @NonNull RelativeLayout progressView, @NonNull Button retryBtn,
      @NonNull TextView retryIgnoreText, @NonNull RelativeLayout retryIgnoreView,
      @NonNull Button showAllOdus) {
    this.rootView = rootView;
    this.ignoreBtn = ignoreBtn;
    this.oduSelection = oduSelection;
    this.oduSelectionList = oduSelectionList;
    this.progressBar = progressBar;
    this.progressBarText = progressBarText;
    this.progressView = progressView;
    this.retryBtn = retryBtn;
    this.retryIgnoreText = retryIgnoreText;
    this.retryIgnoreView = retryIgnoreView;
    this.showAllOdus = showAllOdus;
  }

  /**
   * Narrows the ViewBinding return type from View to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OduSelectionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout parameters from the XML are not resolved against any
    // container; use the three-argument form when the root will live in a known parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OduSelectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout root rather than the parent, while the
    // parent is still used to build the root's layout parameters. The root is then added by hand
    // below, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.odu_selection_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OduSelectionActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it still holds the id that failed. Lookups
    // run in field order, so if both ignore_btn and retry_btn are missing, only ignore_btn is
    // reported.
    missingId: {
      id = R.id.ignore_btn;
      Button ignoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (ignoreBtn == null) {
        break missingId;
      }

      id = R.id.odu_selection;
      RelativeLayout oduSelection = ViewBindings.findChildViewById(rootView, id);
      if (oduSelection == null) {
        break missingId;
      }

      id = R.id.odu_selection_list;
      ListView oduSelectionList = ViewBindings.findChildViewById(rootView, id);
      if (oduSelectionList == null) {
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

      id = R.id.show_all_odus;
      Button showAllOdus = ViewBindings.findChildViewById(rootView, id);
      if (showAllOdus == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view is not a LinearLayout, so bind must only
      // receive the root of this layout.
      return new OduSelectionActivityBinding((LinearLayout) rootView, ignoreBtn, oduSelection,
          oduSelectionList, progressBar, progressBarText, progressView, retryBtn, retryIgnoreText,
          retryIgnoreView, showAllOdus);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
