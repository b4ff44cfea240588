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

/**
 * A view binding that provides type-safe access to the views in {@link R.layout#installation_tools_fragment},
 * using {@link LayoutInflater} to inflate and {@link #bind(View)} to bind views from the layout for programmatic inflation
 */
public final class InstallationToolsFragmentBinding implements ViewBinding {
  /**
   * This is the root of installation_tools_fragment. The five buttons below are children of it and
   * are never null once a binding exists.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button browseTerminalWebInterfaceBtn;

  @NonNull
  public final Button downloadDiagnosticsReport;

  @NonNull
  public final Button multiVlanBtn;

  @NonNull
  public final Button rebootTerminalBtn;

  @NonNull
  public final Button runConnectivityTestsBtn;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private InstallationToolsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button browseTerminalWebInterfaceBtn, @NonNull Button downloadDiagnosticsReport,
      @NonNull Button multiVlanBtn, @NonNull Button rebootTerminalBtn,
      @NonNull Button runConnectivityTestsBtn) {
    this.rootView = rootView;
    this.browseTerminalWebInterfaceBtn = browseTerminalWebInterfaceBtn;
    this.downloadDiagnosticsReport = downloadDiagnosticsReport;
    this.multiVlanBtn = multiVlanBtn;
    this.rebootTerminalBtn = rebootTerminalBtn;
    this.runConnectivityTestsBtn = runConnectivityTestsBtn;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified xml resource.
   */
  @NonNull
  public static InstallationToolsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified xml resource. Throws
   * {@link NullPointerException} if {@code parent} is null and {@code attachToRoot} is true.
   * <p>
   * The new view hierarchy is attached to {@code parent} if {@code attachToRoot} is true.
   */
  @NonNull
  public static InstallationToolsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // attachToRoot is passed as false to the inflater and honoured by the addView below instead.
    // That keeps bind running on the same detached-or-attached root in both cases. A null parent
    // with attachToRoot true throws NullPointerException.
    View root = inflater.inflate(R.layout.installation_tools_fragment, parent, false);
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
  public static InstallationToolsFragmentBinding bind(@NonNull View rootView) {

    // The lookups run in field order. If several buttons are missing, only the first in this order
    // is reported, so reordering changes which ID the exception names.
    int id;
    missingId: {
      id = R.id.browse_terminal_web_interface_btn;
      Button browseTerminalWebInterfaceBtn = ViewBindings.findChildViewById(rootView, id);
      if (browseTerminalWebInterfaceBtn == null) {
        break missingId;
      }

      id = R.id.download_diagnostics_report;
      Button downloadDiagnosticsReport = ViewBindings.findChildViewById(rootView, id);
      if (downloadDiagnosticsReport == null) {
        break missingId;
      }

      id = R.id.multi_vlan_btn;
      Button multiVlanBtn = ViewBindings.findChildViewById(rootView, id);
      if (multiVlanBtn == null) {
        break missingId;
      }

      id = R.id.reboot_terminal_btn;
      Button rebootTerminalBtn = ViewBindings.findChildViewById(rootView, id);
      if (rebootTerminalBtn == null) {
        break missingId;
      }

      id = R.id.run_connectivity_tests_btn;
      Button runConnectivityTestsBtn = ViewBindings.findChildViewById(rootView, id);
      if (runConnectivityTestsBtn == null) {
        break missingId;
      }

      // The root is cast only after every button was found, so a wrong root type shows up as
      // ClassCastException rather than a missing-view error.
      return new InstallationToolsFragmentBinding((LinearLayout) rootView,
          browseTerminalWebInterfaceBtn, downloadDiagnosticsReport, multiVlanBtn,
          rebootTerminalBtn, runConnectivityTestsBtn);
    }
    // This resolves the last assigned ID, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
