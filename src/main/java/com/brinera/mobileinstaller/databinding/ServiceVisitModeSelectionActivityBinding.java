/*
 * Inflates service_visit_mode_selection_activity and binds three buttons plus addEditRootLayout,
 * which is the root LinearLayout itself rather than a child. bind looks up the buttons in a fixed
 * order and throws a NullPointerException naming the first id that is missing. Because
 * addEditRootLayout and getRoot return the same object, changes made through either one affect the
 * same view.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class ServiceVisitModeSelectionActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addEditRootLayout;

  @NonNull
  public final Button realignAntennaBtn;

  @NonNull
  public final Button replaceModemBtn;

  @NonNull
  public final Button resumeJobReportBtn;

  private ServiceVisitModeSelectionActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addEditRootLayout, @NonNull Button realignAntennaBtn,
      @NonNull Button replaceModemBtn, @NonNull Button resumeJobReportBtn) {
    this.rootView = rootView;
    this.addEditRootLayout = addEditRootLayout;
    this.realignAntennaBtn = realignAntennaBtn;
    this.replaceModemBtn = replaceModemBtn;
    this.resumeJobReportBtn = resumeJobReportBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceVisitModeSelectionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceVisitModeSelectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the root rather than the parent. Attaching happens below only on request, and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.service_visit_mode_selection_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceVisitModeSelectionActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // findChildViewById searches only beneath the view it is given, so the root is taken by cast
      // instead of by lookup. No id is set here, so any reported missing id is always one of the
      // three buttons.
      LinearLayout addEditRootLayout = (LinearLayout) rootView;

      id = R.id.realign_antenna_btn;
      Button realignAntennaBtn = ViewBindings.findChildViewById(rootView, id);
      if (realignAntennaBtn == null) {
        break missingId;
      }

      id = R.id.replace_modem_btn;
      Button replaceModemBtn = ViewBindings.findChildViewById(rootView, id);
      if (replaceModemBtn == null) {
        break missingId;
      }

      id = R.id.resume_job_report_btn;
      Button resumeJobReportBtn = ViewBindings.findChildViewById(rootView, id);
      if (resumeJobReportBtn == null) {
        break missingId;
      }

      // rootView and addEditRootLayout are the same object. Both casts throw ClassCastException if
      // the root is not a LinearLayout.
      return new ServiceVisitModeSelectionActivityBinding((LinearLayout) rootView,
          addEditRootLayout, realignAntennaBtn, replaceModemBtn, resumeJobReportBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
