package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinera.mobileinstaller.R;

/**
 * A view binding that provides type-safe access to the views in {@link R.layout#layout_drop_title},
 * using {@link LayoutInflater} to inflate and {@link #bind(View)} to bind views from the layout for programmatic inflation
 */
public final class LayoutDropTitleBinding implements ViewBinding {
  /**
   * The layout root is a single TextView, so rootView and text1 are the same object.
   */
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private LayoutDropTitleBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @NonNull
  @Override
  public TextView getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified xml resource.
   */
  @NonNull
  public static LayoutDropTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified xml resource. Throws
   * {@link NullPointerException} if {@code parent} is null and {@code attachToRoot} is true.
   * <p>
   * The new view hierarchy is attached to {@code parent} if {@code attachToRoot} is true.
   */
  @NonNull
  public static LayoutDropTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // This inflates detached so parent only supplies layout params, then attaches with addView
    // when attachToRoot is true. A null parent in that case throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_drop_title, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind the views from a new inflated view hierarchy previously inflated by
   * {@link #inflate(LayoutInflater, ViewGroup, boolean)}.  Throws {@link
   * NullPointerException} if {@code rootView} is null.
   */
  @NonNull
  public static LayoutDropTitleBinding bind(@NonNull View rootView) {
    // There is no child lookup here that would dereference rootView, and casting null succeeds.
    // Without this check a null root would yield a binding holding null references.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no lookup: the root TextView itself is text1. A root of another view type throws
    // ClassCastException here.
    TextView text1 = (TextView) rootView;

    return new LayoutDropTitleBinding((TextView) rootView, text1);
  }
}
