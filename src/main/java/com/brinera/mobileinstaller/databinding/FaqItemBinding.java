/*
 * Gives typed access to the faq_item layout: a LinearLayout root holding two TextViews,
 * faqsItemQuestion and faqsItemAnswer. inflate builds the tree and delegates to bind. bind looks
 * up the answer first and then the question, and constructs the binding only when both are
 * present.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class FaqItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView faqsItemAnswer;

  @NonNull
  public final TextView faqsItemQuestion;

  private FaqItemBinding(@NonNull LinearLayout rootView, @NonNull TextView faqsItemAnswer,
      @NonNull TextView faqsItemQuestion) {
    this.rootView = rootView;
    this.faqsItemAnswer = faqsItemAnswer;
    this.faqsItemQuestion = faqsItemQuestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaqItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params or receive the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaqItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is passed as false so the inflater returns the item root rather than parent; parent
    // only shapes the layout params, and addView below attaches when asked.
    View root = inflater.inflate(R.layout.faq_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaqItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    missingId: {
      id = R.id.faqs_item_answer;
      // The answer view is looked up before the question, which fixes which id the error names
      // when both are missing.
      TextView faqsItemAnswer = ViewBindings.findChildViewById(rootView, id);
      if (faqsItemAnswer == null) {
        break missingId;
      }

      id = R.id.faqs_item_question;
      TextView faqsItemQuestion = ViewBindings.findChildViewById(rootView, id);
      if (faqsItemQuestion == null) {
        break missingId;
      }

      // Both TextViews were found; a root that is not a LinearLayout makes this cast throw
      // ClassCastException.
      return new FaqItemBinding((LinearLayout) rootView, faqsItemAnswer, faqsItemQuestion);
    }
    // Turns the int id into its resource name, e.g. a missing question view produces a message
    // ending in id/faqs_item_question.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
