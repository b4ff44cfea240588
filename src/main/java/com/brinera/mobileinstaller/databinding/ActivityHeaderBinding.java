/*
 * Binds the activity_header layout, whose only bound view is its root LinearLayout; bind() does no
 * child lookups, so it can fail only on a null root or a root of the wrong type.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.brinera.mobileinstaller.R;

public final class ActivityHeaderBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout activityHeader;

  private ActivityHeaderBinding(LinearLayout rootView,
      LinearLayout activityHeader) {
    this.rootView = rootView;
    this.activityHeader = activityHeader;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so the layout parameters fit parent; attaching
    // happens only on the next line, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityHeaderBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // activityHeader and rootView hold the same object; a root that is not a LinearLayout throws
    // ClassCastException here.
    LinearLayout activityHeader = (LinearLayout) rootView;

    return new ActivityHeaderBinding((LinearLayout) rootView, activityHeader);
  }
}
