/*
 * Wraps the views of the sign_off_question_field layout so callers reach each child through a
 * final field instead of repeated lookups. Either inflate overload inflates the layout and hands
 * the root to bind. bind resolves all ten child ids under that root and then either builds the
 * binding or throws, naming the first id it could not find. An instance holds nothing but these
 * view references, which are fixed at construction.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

/**
 * The constructor is private, so instances come only from bind, and every field is non-null once a
 * binding exists.
 */
public final class SignOffQuestionFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup inputGroupContainer;

  @NonNull
  public final RadioButton no;

  @NonNull
  public final RadioButton noChange;

  @NonNull
  public final LinearLayout photosContainer;

  @NonNull
  public final TextView questionDescription;

  @NonNull
  public final TextView questionTitle;

  @NonNull
  public final LinearLayout reasonContainer;

  @NonNull
  public final EditText reasonText;

  @NonNull
  public final TextView reasonTitle;

  @NonNull
  public final RadioButton yes;

  private SignOffQuestionFieldBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup inputGroupContainer, @NonNull RadioButton no,
      @NonNull RadioButton noChange, @NonNull LinearLayout photosContainer,
      @NonNull TextView questionDescription, @NonNull TextView questionTitle,
      @NonNull LinearLayout reasonContainer, @NonNull EditText reasonText,
      @NonNull TextView reasonTitle, @NonNull RadioButton yes) {
    this.rootView = rootView;
    this.inputGroupContainer = inputGroupContainer;
    this.no = no;
    this.noChange = noChange;
    this.photosContainer = photosContainer;
    this.questionDescription = questionDescription;
    this.questionTitle = questionTitle;
    this.reasonContainer = reasonContainer;
    this.reasonText = reasonText;
    this.reasonTitle = reasonTitle;
    this.yes = yes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignOffQuestionFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignOffQuestionFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, and attachment is always false. The addView
    // below does the attaching, so the root is attached at most once, and parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sign_off_question_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignOffQuestionFieldBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.input_group_container;
      RadioGroup inputGroupContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputGroupContainer == null) {
        break missingId;
      }

      // The three radio buttons are searched from the root rather than from inside
      // inputGroupContainer.
      id = R.id.no;
      RadioButton no = ViewBindings.findChildViewById(rootView, id);
      if (no == null) {
        break missingId;
      }

      id = R.id.no_change;
      RadioButton noChange = ViewBindings.findChildViewById(rootView, id);
      if (noChange == null) {
        break missingId;
      }

      id = R.id.photos_container;
      LinearLayout photosContainer = ViewBindings.findChildViewById(rootView, id);
      if (photosContainer == null) {
        break missingId;
      }

      id = R.id.question_description;
      TextView questionDescription = ViewBindings.findChildViewById(rootView, id);
      if (questionDescription == null) {
        break missingId;
      }

      id = R.id.question_title;
      TextView questionTitle = ViewBindings.findChildViewById(rootView, id);
      if (questionTitle == null) {
        break missingId;
      }

      id = R.id.reason_container;
      LinearLayout reasonContainer = ViewBindings.findChildViewById(rootView, id);
      if (reasonContainer == null) {
        break missingId;
      }

      id = R.id.reason_text;
      EditText reasonText = ViewBindings.findChildViewById(rootView, id);
      if (reasonText == null) {
        break missingId;
      }

      id = R.id.reason_title;
      TextView reasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (reasonTitle == null) {
        break missingId;
      }

      id = R.id.yes;
      RadioButton yes = ViewBindings.findChildViewById(rootView, id);
      if (yes == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned views, so the non-null annotations on the
      // fields hold.
      return new SignOffQuestionFieldBinding((LinearLayout) rootView, inputGroupContainer, no,
          noChange, photosContainer, questionDescription, questionTitle, reasonContainer,
          reasonText, reasonTitle, yes);
    }
    // id holds the last value assigned before the break, so the message names the first missing
    // view in lookup order. If both reason_text and yes are absent, the message reports
    // reason_text, as the package followed by :id/reason_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
