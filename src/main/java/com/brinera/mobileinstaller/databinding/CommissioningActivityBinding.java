/*
 * Binds nine children of the commissioning_activity layout to public final fields of one holder
 * rooted at a LinearLayout: four Buttons, a ProgressBar, two TextViews and two RelativeLayouts.
 * inflate creates the tree and passes it to bind. bind must resolve all nine ids, in declaration
 * order, before the private constructor runs. The first id that does not resolve stops the process
 * with a NullPointerException naming it. getRoot hands back the root that bind received.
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

public final class CommissioningActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button ignoreBtn;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressBarText;

  /**
   * Typed as RelativeLayout, so the layout must declare progress_view on that type. A mismatch
   * surfaces as a ClassCastException when bind assigns the lookup result.
   */
  @NonNull
  public final RelativeLayout progressView;

  @NonNull
  public final Button rebootBtn;

  @NonNull
  public final Button retryBtn;

  @NonNull
  public final TextView retryIgnoreText;

  /**
   * Like progressView, this field relies on the layout declaring retry_ignore_view as a
   * RelativeLayout for bind's assignment to succeed.
   */
  @NonNull
  public final RelativeLayout retryIgnoreView;

  @NonNull
  public final Button waitBtn;

  /**
   * Four parameters share the Button type, so only the argument order in bind keeps ignore,
   * reboot, retry and wait bound to their own ids.
   */
  private CommissioningActivityBinding(@NonNull LinearLayout rootView, @NonNull Button ignoreBtn,
      @NonNull ProgressBar progressBar, @NonNull TextView progressBarText,
      @NonNull RelativeLayout progressView, @NonNull Button rebootBtn, @NonNull Button retryBtn,
      @NonNull TextView retryIgnoreText, @NonNull RelativeLayout retryIgnoreView,
      @NonNull Button waitBtn) {
    this.rootView = rootView;
    this.ignoreBtn = ignoreBtn;
    this.progressBar = progressBar;
    this.progressBarText = progressBarText;
    this.progressView = progressView;
    this.rebootBtn = rebootBtn;
    this.retryBtn = retryBtn;
    this.retryIgnoreText = retryIgnoreText;
    this.retryIgnoreView = retryIgnoreView;
    this.waitBtn = waitBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissioningActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller takes the returned root and places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissioningActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root stays the layout's own top view and the parent
    // only shapes its layout parameters. The explicit addView requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.commissioning_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissioningActivityBinding bind(@NonNull View rootView) {
    int id;
    // Nine lookups share one exit. Each assigns id first, so a break leaves id naming the failure.
    // For example, if only wait_btn is missing, the eight earlier views are found and the
    // exception names wait_btn.
    missingId: {
      id = R.id.ignore_btn;
      Button ignoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (ignoreBtn == null) {
        break missingId;
      }

      // This id is camel case, unlike the snake_case ids around it. The lookup must use it exactly
      // as it is declared.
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

      id = R.id.reboot_btn;
      Button rebootBtn = ViewBindings.findChildViewById(rootView, id);
      if (rebootBtn == null) {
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

      id = R.id.wait_btn;
      Button waitBtn = ViewBindings.findChildViewById(rootView, id);
      if (waitBtn == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, and all nine children are known to be non-null when this
      // line runs.
      return new CommissioningActivityBinding((LinearLayout) rootView, ignoreBtn, progressBar,
          progressBarText, progressView, rebootBtn, retryBtn, retryIgnoreText, retryIgnoreView,
          waitBtn);
    }
    // Only a break reaches this line. getResourceName converts the failing int id into its name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
