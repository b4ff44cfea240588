/*
 * Binds the terminal_connectivity_activity layout, a LinearLayout root with fifteen required child
 * views. Among them are a ScrollView container, status TextViews, two ProgressBars, an EditText
 * and several info-field widgets. inflate inflates the layout and calls bind, which resolves the
 * fifteen ids in one fixed order. bind then either builds the binding with all of them or throws,
 * naming the first absent id. The binding keeps only final references set in the constructor, so
 * callers holding an instance can read any field without null checks.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;
import com.brinera.mobileinstaller.widget.MultiLineInfoField;
import com.brinera.mobileinstaller.widget.SingleLineInfoField;

public final class TerminalConnectivityActivityBinding implements ViewBinding {
  /**
   * The root is this LinearLayout, not connectivityMainContainer. That ScrollView is bound like
   * any other child field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView connectivityMainContainer;

  @NonNull
  public final TextView terminalConnectivityErrorLbl;

  @NonNull
  public final ProgressBar terminalConnectivityLoadingBar;

  @NonNull
  public final TextView terminalConnectivityNoConnectionLbl;

  @NonNull
  public final TextView terminalConnectivitySuccessfulMsg;

  @NonNull
  public final MultiLineInfoField terminalGuiInfo;

  @NonNull
  public final EditText terminalIp;

  @NonNull
  public final SingleLineInfoField terminalMacAddress;

  @NonNull
  public final SingleLineInfoField terminalModel;

  @NonNull
  public final SingleLineInfoField terminalSerialNumber;

  @NonNull
  public final SingleLineInfoField terminalSoftwareVersion;

  @NonNull
  public final SingleLineInfoField terminalTextid;

  @NonNull
  public final TextView terminalconfigurationHeader;

  @NonNull
  public final ProgressBar uploadingSoftwareSpinner;

  @NonNull
  public final TextView uploadingSoftwareText;

  /**
   * Private, so bind is the only way to build one. The argument order must match what bind passes:
   * swapping two arguments of the same type, such as two SingleLineInfoField values, would still
   * compile but attach the wrong views to the fields.
   */
  private TerminalConnectivityActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView connectivityMainContainer,
      @NonNull TextView terminalConnectivityErrorLbl,
      @NonNull ProgressBar terminalConnectivityLoadingBar,
      @NonNull TextView terminalConnectivityNoConnectionLbl,
      @NonNull TextView terminalConnectivitySuccessfulMsg,
      @NonNull MultiLineInfoField terminalGuiInfo, @NonNull EditText terminalIp,
      @NonNull SingleLineInfoField terminalMacAddress,
      @NonNull SingleLineInfoField terminalModel,
      @NonNull SingleLineInfoField terminalSerialNumber,
      @NonNull SingleLineInfoField terminalSoftwareVersion,
      @NonNull SingleLineInfoField terminalTextid,
      @NonNull TextView terminalconfigurationHeader,
      @NonNull ProgressBar uploadingSoftwareSpinner, @NonNull TextView uploadingSoftwareText) {
    this.rootView = rootView;
    this.connectivityMainContainer = connectivityMainContainer;
    this.terminalConnectivityErrorLbl = terminalConnectivityErrorLbl;
    this.terminalConnectivityLoadingBar = terminalConnectivityLoadingBar;
    this.terminalConnectivityNoConnectionLbl = terminalConnectivityNoConnectionLbl;
    this.terminalConnectivitySuccessfulMsg = terminalConnectivitySuccessfulMsg;
    this.terminalGuiInfo = terminalGuiInfo;
    this.terminalIp = terminalIp;
    this.terminalMacAddress = terminalMacAddress;
    this.terminalModel = terminalModel;
    this.terminalSerialNumber = terminalSerialNumber;
    this.terminalSoftwareVersion = terminalSoftwareVersion;
    this.terminalTextid = terminalTextid;
    this.terminalconfigurationHeader = terminalconfigurationHeader;
    this.uploadingSoftwareSpinner = uploadingSoftwareSpinner;
    this.uploadingSoftwareText = uploadingSoftwareText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TerminalConnectivityActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is inflated without parent layout parameters and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TerminalConnectivityActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false in this call. The addView below attaches the root instead, and
    // it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.terminal_connectivity_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TerminalConnectivityActivityBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.connectivity_main_container;
      ScrollView connectivityMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectivityMainContainer == null) {
        break missingId;
      }

      id = R.id.terminal_connectivity_error_lbl;
      TextView terminalConnectivityErrorLbl = ViewBindings.findChildViewById(rootView, id);
      if (terminalConnectivityErrorLbl == null) {
        break missingId;
      }

      id = R.id.terminal_connectivity_loading_bar;
      ProgressBar terminalConnectivityLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (terminalConnectivityLoadingBar == null) {
        break missingId;
      }

      id = R.id.terminal_connectivity_no_connection_lbl;
      TextView terminalConnectivityNoConnectionLbl = ViewBindings.findChildViewById(rootView, id);
      if (terminalConnectivityNoConnectionLbl == null) {
        break missingId;
      }

      id = R.id.terminal_connectivity_successful_msg;
      TextView terminalConnectivitySuccessfulMsg = ViewBindings.findChildViewById(rootView, id);
      if (terminalConnectivitySuccessfulMsg == null) {
        break missingId;
      }

      id = R.id.terminal_gui_info;
      MultiLineInfoField terminalGuiInfo = ViewBindings.findChildViewById(rootView, id);
      if (terminalGuiInfo == null) {
        break missingId;
      }

      // terminal_ip must resolve to an EditText. A different view class with this id fails at this
      // assignment with ClassCastException instead of the missing-view error.
      id = R.id.terminal_ip;
      EditText terminalIp = ViewBindings.findChildViewById(rootView, id);
      if (terminalIp == null) {
        break missingId;
      }

      // Five consecutive ids here share the SingleLineInfoField type. Their position in this chain
      // only decides which missing id is reported first.
      id = R.id.terminal_mac_address;
      SingleLineInfoField terminalMacAddress = ViewBindings.findChildViewById(rootView, id);
      if (terminalMacAddress == null) {
        break missingId;
      }

      id = R.id.terminal_model;
      SingleLineInfoField terminalModel = ViewBindings.findChildViewById(rootView, id);
      if (terminalModel == null) {
        break missingId;
      }

      id = R.id.terminal_serial_number;
      SingleLineInfoField terminalSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (terminalSerialNumber == null) {
        break missingId;
      }

      id = R.id.terminal_software_version;
      SingleLineInfoField terminalSoftwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (terminalSoftwareVersion == null) {
        break missingId;
      }

      id = R.id.terminal_textid;
      SingleLineInfoField terminalTextid = ViewBindings.findChildViewById(rootView, id);
      if (terminalTextid == null) {
        break missingId;
      }

      id = R.id.terminalconfiguration_header;
      TextView terminalconfigurationHeader = ViewBindings.findChildViewById(rootView, id);
      if (terminalconfigurationHeader == null) {
        break missingId;
      }

      id = R.id.uploading_software_spinner;
      ProgressBar uploadingSoftwareSpinner = ViewBindings.findChildViewById(rootView, id);
      if (uploadingSoftwareSpinner == null) {
        break missingId;
      }

      id = R.id.uploading_software_text;
      TextView uploadingSoftwareText = ViewBindings.findChildViewById(rootView, id);
      if (uploadingSoftwareText == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The LinearLayout cast throws
      // ClassCastException if the root is of another type.
      return new TerminalConnectivityActivityBinding((LinearLayout) rootView,
          connectivityMainContainer, terminalConnectivityErrorLbl, terminalConnectivityLoadingBar,
          terminalConnectivityNoConnectionLbl, terminalConnectivitySuccessfulMsg, terminalGuiInfo,
          terminalIp, terminalMacAddress, terminalModel, terminalSerialNumber,
          terminalSoftwareVersion, terminalTextid, terminalconfigurationHeader,
          uploadingSoftwareSpinner, uploadingSoftwareText);
    }
    // id still holds the value set just before the failing lookup. If only uploading_software_text
    // is absent, every earlier check passes and the message reports that last id by its full
    // resource name, the package followed by :id/uploading_software_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
