/*
 * Holds typed references to the views of the main_activity layout, whose root is a ScrollView, so
 * callers reach each child without repeated lookups. Either inflate overload builds the view tree
 * and hands its root to bind. bind looks up every required child by id, wraps the two included
 * panels in their own bindings, and returns a binding only once all are found. The first absent
 * child stops bind with a NullPointerException naming that id. Every field is final and set once
 * in the private constructor, so a binding stays tied to the tree it was bound to.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class MainActivityBinding implements ViewBinding {
  /**
   * Kept as a ScrollView so getRoot can return that narrower type and callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView appnameversionlbl;

  @NonNull
  public final LinearLayout btnPanelWrapper;

  @NonNull
  public final TextView copyrightLbl;

  @NonNull
  public final LinearLayout headerMessageContainer;

  @NonNull
  public final TextView loggedUserLbl;

  /**
   * Not a view but a nested binding made over the view with id loginPanel; that panel's children
   * are reached through its own fields.
   */
  @NonNull
  public final ActivityMainLoginPanelBinding loginPanel;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final LinearLayout logoLay;

  @NonNull
  public final LinearLayout logoWrapper;

  /**
   * Another nested binding, made over the view with id mainbuttonPanel, in the same way as
   * loginPanel.
   */
  @NonNull
  public final ActivityMainButtonPanelBinding mainbuttonPanel;

  @NonNull
  public final LinearLayout menuContentWrapper;

  private MainActivityBinding(@NonNull ScrollView rootView, @NonNull TextView appnameversionlbl,
      @NonNull LinearLayout btnPanelWrapper, @NonNull TextView copyrightLbl,
      @NonNull LinearLayout headerMessageContainer, @NonNull TextView loggedUserLbl,
      @NonNull ActivityMainLoginPanelBinding loginPanel, @NonNull ImageView logoImage,
      @NonNull LinearLayout logoLay, @NonNull LinearLayout logoWrapper,
      @NonNull ActivityMainButtonPanelBinding mainbuttonPanel,
      @NonNull LinearLayout menuContentWrapper) {
    this.rootView = rootView;
    this.appnameversionlbl = appnameversionlbl;
    this.btnPanelWrapper = btnPanelWrapper;
    this.copyrightLbl = copyrightLbl;
    this.headerMessageContainer = headerMessageContainer;
    this.loggedUserLbl = loggedUserLbl;
    this.loginPanel = loginPanel;
    this.logoImage = logoImage;
    this.logoLay = logoLay;
    this.logoWrapper = logoWrapper;
    this.mainbuttonPanel = mainbuttonPanel;
    this.menuContentWrapper = menuContentWrapper;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params here; attaching is done by hand
    // below, so the same root is returned whether or not the caller attaches.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    // attachToParent true needs a non-null parent, since it is used directly. The root is added
    // before bind runs, so if bind then throws, the view stays attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id holds the id of the lookup in progress, so on a break it names the view that came back
    // null. The checks run in field order and the first null ends the block.
    missingId: {
      id = R.id.appnameversionlbl;
      TextView appnameversionlbl = ViewBindings.findChildViewById(rootView, id);
      if (appnameversionlbl == null) {
        break missingId;
      }

      id = R.id.btnPanelWrapper;
      LinearLayout btnPanelWrapper = ViewBindings.findChildViewById(rootView, id);
      if (btnPanelWrapper == null) {
        break missingId;
      }

      id = R.id.copyright_lbl;
      TextView copyrightLbl = ViewBindings.findChildViewById(rootView, id);
      if (copyrightLbl == null) {
        break missingId;
      }

      id = R.id.header_message_container;
      LinearLayout headerMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerMessageContainer == null) {
        break missingId;
      }

      id = R.id.logged_user_lbl;
      TextView loggedUserLbl = ViewBindings.findChildViewById(rootView, id);
      if (loggedUserLbl == null) {
        break missingId;
      }

      id = R.id.loginPanel;
      // Fetched as a plain View because only its presence matters here; typed access to its
      // children comes from the nested binding made next.
      View loginPanel = ViewBindings.findChildViewById(rootView, id);
      if (loginPanel == null) {
        break missingId;
      }
      // Any exception from this nested bind propagates at once, before the lookups below run.
      ActivityMainLoginPanelBinding binding_loginPanel = ActivityMainLoginPanelBinding.bind(loginPanel);

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.logo_lay;
      LinearLayout logoLay = ViewBindings.findChildViewById(rootView, id);
      if (logoLay == null) {
        break missingId;
      }

      id = R.id.logo_wrapper;
      LinearLayout logoWrapper = ViewBindings.findChildViewById(rootView, id);
      if (logoWrapper == null) {
        break missingId;
      }

      id = R.id.mainbuttonPanel;
      View mainbuttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (mainbuttonPanel == null) {
        break missingId;
      }
      ActivityMainButtonPanelBinding binding_mainbuttonPanel = ActivityMainButtonPanelBinding.bind(mainbuttonPanel);

      id = R.id.menu_content_wrapper;
      LinearLayout menuContentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (menuContentWrapper == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; another root type raises
      // ClassCastException here rather than the missing-view error.
      return new MainActivityBinding((ScrollView) rootView, appnameversionlbl, btnPanelWrapper,
          copyrightLbl, headerMessageContainer, loggedUserLbl, binding_loginPanel, logoImage,
          logoLay, logoWrapper, binding_mainbuttonPanel, menuContentWrapper);
    }
    // This is reached only by break. The message names the full resource, e.g. "Missing required
    // view with ID: com.brinera.mobileinstaller:id/logo_lay".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
