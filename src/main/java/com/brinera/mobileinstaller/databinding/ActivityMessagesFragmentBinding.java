/*
 * Binds the activity_messages_fragment layout; it exposes no child views, only the root
 * LinearLayout returned by getRoot().
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.brinera.mobileinstaller.R;

public final class ActivityMessagesFragmentBinding implements ViewBinding {
  private final LinearLayout rootView;

  private ActivityMessagesFragmentBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMessagesFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMessagesFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for its layout parameters, but added only below, and only when
    // attachToParent is true and parent is not null.
    View root = inflater.inflate(R.layout.activity_messages_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMessagesFragmentBinding bind(View rootView) {
    // The explicit check is needed because nothing else touches rootView before the cast, and
    // casting null would succeed and store a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityMessagesFragmentBinding((LinearLayout) rootView);
  }
}
