/*
 * Binds the login panel layout to its login button, password and username fields, and skip-login
 * label. bind() checks the four required children in a fixed order and throws on the first one
 * missing. The root must be a ConstraintLayout, and it is cast only after every child has been
 * found. inflate() inflates against the given parent and hands the root to bind().
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class ActivityMainLoginPanelBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Button loginBtn;

  public final EditText passwordEdt;

  public final TextView skipLoginLbl;

  public final EditText usernameEdt;

  private ActivityMainLoginPanelBinding(ConstraintLayout rootView, Button loginBtn,
      EditText passwordEdt, TextView skipLoginLbl,
      EditText usernameEdt) {
    this.rootView = rootView;
    this.loginBtn = loginBtn;
    this.passwordEdt = passwordEdt;
    this.skipLoginLbl = skipLoginLbl;
    this.usernameEdt = usernameEdt;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no container layout parameters and stays detached.
   */
  public static ActivityMainLoginPanelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainLoginPanelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that attaching happens only through addView below; a null parent
    // with attachToParent true fails there.
    View root = inflater.inflate(R.layout.activity_main_login_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainLoginPanelBinding bind(View rootView) {
    // A missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Lookups run login button, password, skip label, username; this order, not the order on
      // screen, decides which id the error reports when several are missing.
      id = R.id.login_btn;
      Button loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.password_edt;
      EditText passwordEdt = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdt == null) {
        break missingId;
      }

      id = R.id.skip_login_lbl;
      TextView skipLoginLbl = ViewBindings.findChildViewById(rootView, id);
      if (skipLoginLbl == null) {
        break missingId;
      }

      id = R.id.username_edt;
      EditText usernameEdt = ViewBindings.findChildViewById(rootView, id);
      if (usernameEdt == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all four
      // lookups have succeeded.
      return new ActivityMainLoginPanelBinding((ConstraintLayout) rootView, loginBtn, passwordEdt,
          skipLoginLbl, usernameEdt);
    }
    // For example, a layout lacking password_edt fails with a message ending in id/password_edt,
    // even if username_edt is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
