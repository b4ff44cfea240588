/*
 * Binds the faq_activity layout: a LinearLayout root containing a ScrollView, faqsList, and a
 * LinearLayout, faqsContainer. Both inflate overloads inflate the layout and send its root to
 * bind. bind looks up faqs_container and then faqs_list, and throws with the missing id's name if
 * either lookup fails.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class FaqActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout separate from the root, which is also a LinearLayout; bind finds it by id,
   * while the root comes from the cast.
   */
  @NonNull
  public final LinearLayout faqsContainer;

  @NonNull
  public final ScrollView faqsList;

  private FaqActivityBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout faqsContainer,
      @NonNull ScrollView faqsList) {
    this.rootView = rootView;
    this.faqsContainer = faqsContainer;
    this.faqsList = faqsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaqActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the tree is inflated detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaqActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the returned view is the layout root and not parent; any
    // attaching is done by the addView call that follows.
    View root = inflater.inflate(R.layout.faq_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaqActivityBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    missingId: {
      id = R.id.faqs_container;
      LinearLayout faqsContainer = ViewBindings.findChildViewById(rootView, id);
      if (faqsContainer == null) {
        break missingId;
      }

      id = R.id.faqs_list;
      ScrollView faqsList = ViewBindings.findChildViewById(rootView, id);
      if (faqsList == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other type throws ClassCastException.
      return new FaqActivityBinding((LinearLayout) rootView, faqsContainer, faqsList);
    }
    // faqs_container is checked first, so it is the id reported when both lookups would fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
