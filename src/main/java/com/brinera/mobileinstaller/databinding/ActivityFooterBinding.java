/*
 * Binds the activity_footer layout to typed fields: inflate() builds the view tree and bind()
 * finds the warning layout and its text field inside it. The root LinearLayout itself is exposed
 * as activityFooter, so only two child lookups are needed. bind() fails with an exception that
 * names the first required view it cannot find.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class ActivityFooterBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout activityFooter;

  public final LinearLayout warningFooterLayout;

  public final TextView warningFooterTextfield;

  private ActivityFooterBinding(LinearLayout rootView,
      LinearLayout activityFooter, LinearLayout warningFooterLayout,
      TextView warningFooterTextfield) {
    this.rootView = rootView;
    this.activityFooter = activityFooter;
    this.warningFooterLayout = warningFooterLayout;
    this.warningFooterTextfield = warningFooterTextfield;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityFooterBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout parameters from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  public static ActivityFooterBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters suited to
    // parent, and the next line does the attaching; attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.activity_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityFooterBinding bind(View rootView) {
    // A missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // The root is cast rather than looked up, so activityFooter and getRoot() return the same
      // object; a root that is not a LinearLayout throws ClassCastException here, before any
      // lookup.
      LinearLayout activityFooter = (LinearLayout) rootView;

      // id must be assigned before each lookup, not after it, or a null result would report the
      // previous view's id.
      id = R.id.warning_footer_layout;
      LinearLayout warningFooterLayout = ViewBindings.findChildViewById(rootView, id);
      if (warningFooterLayout == null) {
        break missingId;
      }

      id = R.id.warning_footer_textfield;
      TextView warningFooterTextfield = ViewBindings.findChildViewById(rootView, id);
      if (warningFooterTextfield == null) {
        break missingId;
      }

      return new ActivityFooterBinding((LinearLayout) rootView, activityFooter,
          warningFooterLayout, warningFooterTextfield);
    }
    // Reached only by a break; getResourceName gives the id's package:type/entry name, so a
    // missing text field produces a message ending in id/warning_footer_textfield.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
