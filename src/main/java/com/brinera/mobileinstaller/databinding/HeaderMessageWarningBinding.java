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

/**
 * A view binding that provides type-safe access to the views in {@link R.layout#header_message_warning},
 * using {@link LayoutInflater} to inflate and {@link #bind(View)} to bind views from the layout for programmatic inflation
 */
public final class HeaderMessageWarningBinding implements ViewBinding {
  /**
   * The root is kept as a RelativeLayout because bind casts it to that type. A layout whose root
   * is another view class throws ClassCastException, but only after both child IDs have been
   * found.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout headerMessage;

  @NonNull
  public final TextView headerMessageText;

  private HeaderMessageWarningBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout headerMessage, @NonNull TextView headerMessageText) {
    this.rootView = rootView;
    this.headerMessage = headerMessage;
    this.headerMessageText = headerMessageText;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified xml resource.
   */
  @NonNull
  public static HeaderMessageWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified xml resource. Throws
   * {@link NullPointerException} if {@code parent} is null and {@code attachToRoot} is true.
   * <p>
   * The new view hierarchy is attached to {@code parent} if {@code attachToRoot} is true.
   */
  @NonNull
  public static HeaderMessageWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The view is inflated with attachToRoot false, so parent only supplies layout params.
    // Attaching happens below through addView, and only when asked. A null parent with
    // attachToRoot true fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.header_message_warning, parent, false);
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
  public static HeaderMessageWarningBinding bind(@NonNull View rootView) {

    // This holds the ID being looked up. A break leaves it at the first ID not found, and that ID
    // names the exception.
    int id;
    missingId: {
      id = R.id.header_message;
      LinearLayout headerMessage = ViewBindings.findChildViewById(rootView, id);
      if (headerMessage == null) {
        break missingId;
      }

      id = R.id.header_message_text;
      TextView headerMessageText = ViewBindings.findChildViewById(rootView, id);
      if (headerMessageText == null) {
        break missingId;
      }

      return new HeaderMessageWarningBinding((RelativeLayout) rootView, headerMessage,
          headerMessageText);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
