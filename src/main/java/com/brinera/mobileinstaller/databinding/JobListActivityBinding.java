package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

/**
 * A view binding that provides type-safe access to the views in {@link R.layout#job_list_activity},
 * using {@link LayoutInflater} to inflate and {@link #bind(View)} to bind views from the layout for programmatic inflation
 */
public final class JobListActivityBinding implements ViewBinding {
  /**
   * This is the root of job_list_activity; jobListPanel is a child found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout jobListPanel;

  private JobListActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout jobListPanel) {
    this.rootView = rootView;
    this.jobListPanel = jobListPanel;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified xml resource.
   */
  @NonNull
  public static JobListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified xml resource. Throws
   * {@link NullPointerException} if {@code parent} is null and {@code attachToRoot} is true.
   * <p>
   * The new view hierarchy is attached to {@code parent} if {@code attachToRoot} is true.
   */
  @NonNull
  public static JobListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // This inflates without attaching so parent only provides layout params. It attaches through
    // addView when requested, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.job_list_activity, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind the views from a new inflated view hierarchy previously inflated by
   * {@link #inflate(LayoutInflater, ViewGroup, boolean)}.  Throws {@link
   * NullPointerException} if any required view of a valid {@link View} instance is null.
   */
  @NonNull
  public static JobListActivityBinding bind(@NonNull View rootView) {

    // With a single required child there is no labelled block: the failing ID is already in this
    // variable when the lookup returns null.
    int id = R.id.job_list_panel;
    LinearLayout jobListPanel = ViewBindings.findChildViewById(rootView, id);
    if (jobListPanel == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast only after the panel lookup succeeded, so a wrong root type throws
    // ClassCastException rather than the missing-view error.
    return new JobListActivityBinding((LinearLayout) rootView, jobListPanel);
  }
}
