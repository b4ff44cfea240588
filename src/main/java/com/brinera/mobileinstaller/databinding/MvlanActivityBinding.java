/*
 * Gives typed access to the mvlan_activity layout. It is a LinearLayout root holding enable and
 * disable buttons, a status label, a skip button, and a progress area made of a container, a
 * ProgressBar and a caption. Callers get a binding through inflate, which builds the tree and
 * delegates to bind, or call bind on an existing root. bind resolves the seven children one by one
 * in field order and returns a binding only when all are present; the first absent id ends the
 * search with a NullPointerException. The fields are final, so the binding stays tied to the tree
 * it was made from.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class MvlanActivityBinding implements ViewBinding {
  /**
   * Typed as LinearLayout so getRoot can return it to callers without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button mvlanDisableBtn;

  @NonNull
  public final Button mvlanEnableBtn;

  @NonNull
  public final TextView mvlanStatus;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressBarTxt;

  /**
   * Looked up on its own, apart from progressBar and progressBarTxt, so each of the three is
   * checked and can be the one reported missing.
   */
  @NonNull
  public final LinearLayout progressBarView;

  @NonNull
  public final Button skipBtn;

  private MvlanActivityBinding(@NonNull LinearLayout rootView, @NonNull Button mvlanDisableBtn,
      @NonNull Button mvlanEnableBtn, @NonNull TextView mvlanStatus,
      @NonNull ProgressBar progressBar, @NonNull TextView progressBarTxt,
      @NonNull LinearLayout progressBarView, @NonNull Button skipBtn) {
    this.rootView = rootView;
    this.mvlanDisableBtn = mvlanDisableBtn;
    this.mvlanEnableBtn = mvlanEnableBtn;
    this.mvlanStatus = mvlanStatus;
    this.progressBar = progressBar;
    this.progressBarTxt = progressBarTxt;
    this.progressBarView = progressBarView;
    this.skipBtn = skipBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MvlanActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MvlanActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mvlan_activity, parent, false);
    // attachToParent true needs a non-null parent. The root is added before bind runs, so if bind
    // then throws, the view stays attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MvlanActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup so that, on a break, it holds the id that came back null.
    missingId: {
      id = R.id.mvlan_disable_btn;
      Button mvlanDisableBtn = ViewBindings.findChildViewById(rootView, id);
      if (mvlanDisableBtn == null) {
        break missingId;
      }

      id = R.id.mvlan_enable_btn;
      Button mvlanEnableBtn = ViewBindings.findChildViewById(rootView, id);
      if (mvlanEnableBtn == null) {
        break missingId;
      }

      id = R.id.mvlan_status;
      TextView mvlanStatus = ViewBindings.findChildViewById(rootView, id);
      if (mvlanStatus == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_txt;
      TextView progressBarTxt = ViewBindings.findChildViewById(rootView, id);
      if (progressBarTxt == null) {
        break missingId;
      }

      id = R.id.progress_bar_view;
      LinearLayout progressBarView = ViewBindings.findChildViewById(rootView, id);
      if (progressBarView == null) {
        break missingId;
      }

      id = R.id.skip_btn;
      Button skipBtn = ViewBindings.findChildViewById(rootView, id);
      if (skipBtn == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast requires a LinearLayout root.
      return new MvlanActivityBinding((LinearLayout) rootView, mvlanDisableBtn, mvlanEnableBtn,
          mvlanStatus, progressBar, progressBarTxt, progressBarView, skipBtn);
    }
    // The message carries the full resource name, e.g. "Missing required view with ID:
    // com.brinera.mobileinstaller:id/skip_btn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
