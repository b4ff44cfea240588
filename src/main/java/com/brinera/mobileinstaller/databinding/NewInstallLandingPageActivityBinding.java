/*
 * Binds the new_install_landing_page_activity layout, a LinearLayout root with two buttons,
 * resume_job_report_btn and start_installation_btn. bind takes the root itself as
 * addEditRootLayout and looks up only the two buttons. If either button is absent, bind throws a
 * NullPointerException naming the first one missing.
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

public final class NewInstallLandingPageActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView; both fields refer to the root.
   */
  @NonNull
  public final LinearLayout addEditRootLayout;

  @NonNull
  public final Button resumeJobReportBtn;

  @NonNull
  public final Button startInstallationBtn;

  private NewInstallLandingPageActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addEditRootLayout, @NonNull Button resumeJobReportBtn,
      @NonNull Button startInstallationBtn) {
    this.rootView = rootView;
    this.addEditRootLayout = addEditRootLayout;
    this.resumeJobReportBtn = resumeJobReportBtn;
    this.startInstallationBtn = startInstallationBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewInstallLandingPageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewInstallLandingPageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, which is used directly below.
    View root = inflater.inflate(R.layout.new_install_landing_page_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewInstallLandingPageActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Taken by casting the root rather than by lookup, so it cannot be missing. This runs before
      // id is set, which is fine because no break can occur until a lookup has assigned id. A root
      // that is not a LinearLayout throws ClassCastException here.
      LinearLayout addEditRootLayout = (LinearLayout) rootView;

      // The resume button is checked first, so when both buttons are absent the error names
      // resume_job_report_btn.
      id = R.id.resume_job_report_btn;
      Button resumeJobReportBtn = ViewBindings.findChildViewById(rootView, id);
      if (resumeJobReportBtn == null) {
        break missingId;
      }

      id = R.id.start_installation_btn;
      Button startInstallationBtn = ViewBindings.findChildViewById(rootView, id);
      if (startInstallationBtn == null) {
        break missingId;
      }

      return new NewInstallLandingPageActivityBinding((LinearLayout) rootView, addEditRootLayout,
          resumeJobReportBtn, startInstallationBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
