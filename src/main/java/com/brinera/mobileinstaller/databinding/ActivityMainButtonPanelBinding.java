/*
 * Binds the main button panel layout: inflate() builds the views and bind() looks up eight
 * required children by id, which are six buttons, a login label and the testButtons layout, and
 * stores them in public final fields. The lookups run in a fixed order, and the first one that
 * returns null ends the search with an exception naming that id, so later views are not checked.
 * The root must be a LinearLayout, because it is cast to that type when the binding is built.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class ActivityMainButtonPanelBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button beamAdvisorBtn;

  public final TextView loginLbl;

  public final Button satelliteFinderBtn;

  public final Button settingsBtn;

  public final Button storedJobsBtn;

  public final Button test1;

  public final Button test2;

  public final LinearLayout testButtons;

  private ActivityMainButtonPanelBinding(LinearLayout rootView,
      Button beamAdvisorBtn, TextView loginLbl,
      Button satelliteFinderBtn, Button settingsBtn,
      Button storedJobsBtn, Button test1, Button test2,
      LinearLayout testButtons) {
    this.rootView = rootView;
    this.beamAdvisorBtn = beamAdvisorBtn;
    this.loginLbl = loginLbl;
    this.satelliteFinderBtn = satelliteFinderBtn;
    this.settingsBtn = settingsBtn;
    this.storedJobsBtn = storedJobsBtn;
    this.test1 = test1;
    this.test2 = test2;
    this.testButtons = testButtons;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMainButtonPanelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainButtonPanelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so layout parameters fit parent; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_main_button_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainButtonPanelBinding bind(View rootView) {
    // A missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // id is updated before every lookup, so when the labelled break fires it still holds the id
      // of the view that failed.
      id = R.id.beam_advisor_btn;
      Button beamAdvisorBtn = ViewBindings.findChildViewById(rootView, id);
      if (beamAdvisorBtn == null) {
        break missingId;
      }

      id = R.id.login_lbl;
      TextView loginLbl = ViewBindings.findChildViewById(rootView, id);
      if (loginLbl == null) {
        break missingId;
      }

      id = R.id.satellite_finder_btn;
      Button satelliteFinderBtn = ViewBindings.findChildViewById(rootView, id);
      if (satelliteFinderBtn == null) {
        break missingId;
      }

      id = R.id.settings_btn;
      Button settingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingsBtn == null) {
        break missingId;
      }

      id = R.id.stored_jobs_btn;
      Button storedJobsBtn = ViewBindings.findChildViewById(rootView, id);
      if (storedJobsBtn == null) {
        break missingId;
      }

      id = R.id.test_1;
      Button test1 = ViewBindings.findChildViewById(rootView, id);
      if (test1 == null) {
        break missingId;
      }

      id = R.id.test_2;
      Button test2 = ViewBindings.findChildViewById(rootView, id);
      if (test2 == null) {
        break missingId;
      }

      id = R.id.test_buttons;
      LinearLayout testButtons = ViewBindings.findChildViewById(rootView, id);
      if (testButtons == null) {
        break missingId;
      }

      // Reached only when all eight lookups found their views; the root is cast only here, so a
      // root of the wrong type fails only after every child has been found.
      return new ActivityMainButtonPanelBinding((LinearLayout) rootView, beamAdvisorBtn, loginLbl,
          satelliteFinderBtn, settingsBtn, storedJobsBtn, test1, test2, testButtons);
    }
    // If both beamAdvisorBtn and testButtons are missing, only beam_advisor_btn is reported,
    // because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
