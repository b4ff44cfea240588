/*
 * Wraps the fine_alignment_activity layout, which exposes no child ids, so the binding holds only
 * its LinearLayout root. Both inflate overloads and bind end in the constructor with that root.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinera.mobileinstaller.R;

public final class FineAlignmentActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FineAlignmentActivityBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FineAlignmentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FineAlignmentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the layout's root is returned rather than parent, and addView
    // attaches it when requested.
    View root = inflater.inflate(R.layout.fine_alignment_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FineAlignmentActivityBinding bind(@NonNull View rootView) {
    // With no children to look up, this is the only check; a null root fails here with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new FineAlignmentActivityBinding((LinearLayout) rootView);
  }
}
