/*
 * Gives typed access to the header_message_error layout: a RelativeLayout root holding a
 * LinearLayout, headerMessage, and a TextView, headerMessageText. It has the same ids and field
 * shape as HeaderMessageInfoBinding but inflates a different layout resource. inflate builds the
 * tree and calls bind. bind finds both children by id or throws with the missing id's name.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class HeaderMessageErrorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The inner LinearLayout, a container distinct from the RelativeLayout root.
   */
  @NonNull
  public final LinearLayout headerMessage;

  @NonNull
  public final TextView headerMessageText;

  private HeaderMessageErrorBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout headerMessage, @NonNull TextView headerMessageText) {
    this.rootView = rootView;
    this.headerMessage = headerMessage;
    this.headerMessageText = headerMessageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderMessageErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderMessageErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater returns this layout's root instead of parent;
    // addView attaches it afterwards if attachToParent is true, and bind always searches the
    // layout itself.
    View root = inflater.inflate(R.layout.header_message_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderMessageErrorBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    missingId: {
      id = R.id.header_message;
      // Assigning to LinearLayout casts the found view, so a view with this id of another type
      // throws ClassCastException instead of counting as missing.
      LinearLayout headerMessage = ViewBindings.findChildViewById(rootView, id);
      if (headerMessage == null) {
        break missingId;
      }

      id = R.id.header_message_text;
      TextView headerMessageText = ViewBindings.findChildViewById(rootView, id);
      if (headerMessageText == null) {
        break missingId;
      }

      // Both children were present; the root must be a RelativeLayout, or this cast throws
      // ClassCastException.
      return new HeaderMessageErrorBinding((RelativeLayout) rootView, headerMessage,
          headerMessageText);
    }
    // header_message is checked before header_message_text, so it is the one reported when both
    // are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
