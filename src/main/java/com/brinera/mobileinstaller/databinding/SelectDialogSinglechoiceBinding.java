/*
 * Inflates select_dialog_singlechoice, a LinearLayout row holding a CheckedTextView (text1) and a
 * TextView (subtext), and keeps references to both. bind checks subtext and then text1, and throws
 * a NullPointerException naming the first one missing.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class SelectDialogSinglechoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView subtext;

  @NonNull
  public final CheckedTextView text1;

  private SelectDialogSinglechoiceBinding(@NonNull LinearLayout rootView, @NonNull TextView subtext,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.subtext = subtext;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectDialogSinglechoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectDialogSinglechoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the row root itself; it is added to the parent only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.select_dialog_singlechoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectDialogSinglechoiceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so a failure on text1 reports text1 even though subtext
    // was found first.
    missingId: {
      id = R.id.subtext;
      TextView subtext = ViewBindings.findChildViewById(rootView, id);
      if (subtext == null) {
        break missingId;
      }

      id = R.id.text1;
      CheckedTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // The row root must be a LinearLayout or this cast throws ClassCastException.
      return new SelectDialogSinglechoiceBinding((LinearLayout) rootView, subtext, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
