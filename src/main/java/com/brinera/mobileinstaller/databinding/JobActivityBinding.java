/*
 * Gives typed access to the views of the job_activity layout. Both inflate overloads end in bind,
 * which looks up each required child by id and then builds the binding through the private
 * constructor. A lookup that comes back null stops binding and throws a NullPointerException
 * naming that id. The root view itself is also exposed as addEditRootLayout, so that field and
 * getRoot return the same object.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;
import com.brinera.mobileinstaller.widget.SingleLineInfoField;

/**
 * A view binding that provides type-safe access to the views in {@link R.layout#job_activity},
 * using {@link LayoutInflater} to inflate and {@link #bind(View)} to bind views from the layout for programmatic inflation
 */
public final class JobActivityBinding implements ViewBinding {
  /**
   * Same object as addEditRootLayout, because bind passes the cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never looked up by id: bind takes it from the root itself, so it can't be reported missing.
   */
  @NonNull
  public final LinearLayout addEditRootLayout;

  @NonNull
  public final SingleLineInfoField callSignInfo;

  @NonNull
  public final SingleLineInfoField carrierInfo;

  @NonNull
  public final SingleLineInfoField customerCodeInfo;

  @NonNull
  public final SingleLineInfoField customerNameInfo;

  @NonNull
  public final SingleLineInfoField dateInfo;

  @NonNull
  public final SingleLineInfoField dhcpInfo;

  @NonNull
  public final SingleLineInfoField downloadRateInfo;

  @NonNull
  public final SingleLineInfoField ilb3210;

  @NonNull
  public final SingleLineInfoField ipConnectivityInfo;

  @NonNull
  public final SingleLineInfoField polarisationRxLbl;

  @NonNull
  public final SingleLineInfoField polarisationTxLbl;

  @NonNull
  public final SingleLineInfoField terminalIpInfo;

  @NonNull
  public final SingleLineInfoField terminalNetmaskInfo;

  @NonNull
  public final SingleLineInfoField textIdInfo;

  @NonNull
  public final SingleLineInfoField trx0120;

  @NonNull
  public final SingleLineInfoField trx0121;

  @NonNull
  public final SingleLineInfoField uploadRateInfo;

  @NonNull
  public final SingleLineInfoField vendorInfo;

  /**
   * Private, so instances come only from bind, which passes it only after all 18 child lookups
   * return non-null.
   */
  private JobActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addEditRootLayout, @NonNull SingleLineInfoField callSignInfo,
      @NonNull SingleLineInfoField carrierInfo, @NonNull SingleLineInfoField customerCodeInfo,
      @NonNull SingleLineInfoField customerNameInfo, @NonNull SingleLineInfoField dateInfo,
      @NonNull SingleLineInfoField dhcpInfo, @NonNull SingleLineInfoField downloadRateInfo,
      @NonNull SingleLineInfoField ilb3210, @NonNull SingleLineInfoField ipConnectivityInfo,
      @NonNull SingleLineInfoField polarisationRxLbl,
      @NonNull SingleLineInfoField polarisationTxLbl, @NonNull SingleLineInfoField terminalIpInfo,
      @NonNull SingleLineInfoField terminalNetmaskInfo, @NonNull SingleLineInfoField textIdInfo,
      @NonNull SingleLineInfoField trx0120, @NonNull SingleLineInfoField trx0121,
      @NonNull SingleLineInfoField uploadRateInfo, @NonNull SingleLineInfoField vendorInfo) {
    this.rootView = rootView;
    this.addEditRootLayout = addEditRootLayout;
    this.callSignInfo = callSignInfo;
    this.carrierInfo = carrierInfo;
    this.customerCodeInfo = customerCodeInfo;
    this.customerNameInfo = customerNameInfo;
    this.dateInfo = dateInfo;
    this.dhcpInfo = dhcpInfo;
    this.downloadRateInfo = downloadRateInfo;
    this.ilb3210 = ilb3210;
    this.ipConnectivityInfo = ipConnectivityInfo;
    this.polarisationRxLbl = polarisationRxLbl;
    this.polarisationTxLbl = polarisationTxLbl;
    this.terminalIpInfo = terminalIpInfo;
    this.terminalNetmaskInfo = terminalNetmaskInfo;
    this.textIdInfo = textIdInfo;
    this.trx0120 = trx0120;
    this.trx0121 = trx0121;
    this.uploadRateInfo = uploadRateInfo;
    this.vendorInfo = vendorInfo;
  }

  /**
   * Returns the view that bind received, which may not have been produced by inflate.
   */
  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified xml resource.
   */
  @NonNull
  public static JobActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToRoot false, so the null parent is never dereferenced.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified xml resource. Throws
   * {@link NullPointerException} if {@code parent} is null and {@code attachToRoot} is true.
   * <p>
   * The new view hierarchy is attached to {@code parent} if {@code attachToRoot} is true.
   */
  @NonNull
  public static JobActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Always passes false to LayoutInflater, which then returns the layout's own root rather than
    // parent; passing parent still lets the root get layout params suited to it.
    View root = inflater.inflate(R.layout.job_activity, parent, false);
    if (attachToRoot) {
      // Attaching by hand keeps root pointing at the layout root; this throws NullPointerException
      // when parent is null and attachToRoot is true.
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view throws only after root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Bind the views from a new inflated view hierarchy previously inflated by
   * {@link #inflate(LayoutInflater, ViewGroup, boolean)}.  Throws {@link
   * NullPointerException} if any required view of a valid {@link View} instance is null.
   */
  @NonNull
  public static JobActivityBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the code after the block can report which view
    // was missing.
    int id;
    // A break from this labeled block skips the return and falls through to the throw below.
    missingId: {
      // Throws ClassCastException if the root isn't a LinearLayout, before any child is checked.
      LinearLayout addEditRootLayout = (LinearLayout) rootView;

      // Lookups run in this fixed order and the first null wins; if carrier_info and dhcp_info
      // were both absent, id would still hold R.id.carrier_info at the break, so only that name is
      // reported.
      id = R.id.call_sign_info;
      // The result type is inferred from the assignment, so a view of another class under this id
      // fails with ClassCastException rather than coming back null.
      SingleLineInfoField callSignInfo = ViewBindings.findChildViewById(rootView, id);
      if (callSignInfo == null) {
        break missingId;
      }

      id = R.id.carrier_info;
      SingleLineInfoField carrierInfo = ViewBindings.findChildViewById(rootView, id);
      if (carrierInfo == null) {
        break missingId;
      }

      id = R.id.customer_code_info;
      SingleLineInfoField customerCodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (customerCodeInfo == null) {
        break missingId;
      }

      id = R.id.customer_name_info;
      SingleLineInfoField customerNameInfo = ViewBindings.findChildViewById(rootView, id);
      if (customerNameInfo == null) {
        break missingId;
      }

      id = R.id.date_info;
      SingleLineInfoField dateInfo = ViewBindings.findChildViewById(rootView, id);
      if (dateInfo == null) {
        break missingId;
      }

      id = R.id.dhcp_info;
      SingleLineInfoField dhcpInfo = ViewBindings.findChildViewById(rootView, id);
      if (dhcpInfo == null) {
        break missingId;
      }

      id = R.id.download_rate_info;
      SingleLineInfoField downloadRateInfo = ViewBindings.findChildViewById(rootView, id);
      if (downloadRateInfo == null) {
        break missingId;
      }

      id = R.id.ilb3210;
      SingleLineInfoField ilb3210 = ViewBindings.findChildViewById(rootView, id);
      if (ilb3210 == null) {
        break missingId;
      }

      id = R.id.ip_connectivity_info;
      SingleLineInfoField ipConnectivityInfo = ViewBindings.findChildViewById(rootView, id);
      if (ipConnectivityInfo == null) {
        break missingId;
      }

      id = R.id.polarisation_rx_lbl;
      SingleLineInfoField polarisationRxLbl = ViewBindings.findChildViewById(rootView, id);
      if (polarisationRxLbl == null) {
        break missingId;
      }

      id = R.id.polarisation_tx_lbl;
      SingleLineInfoField polarisationTxLbl = ViewBindings.findChildViewById(rootView, id);
      if (polarisationTxLbl == null) {
        break missingId;
      }

      id = R.id.terminal_ip_info;
      SingleLineInfoField terminalIpInfo = ViewBindings.findChildViewById(rootView, id);
      if (terminalIpInfo == null) {
        break missingId;
      }

      id = R.id.terminal_netmask_info;
      SingleLineInfoField terminalNetmaskInfo = ViewBindings.findChildViewById(rootView, id);
      if (terminalNetmaskInfo == null) {
        break missingId;
      }

      id = R.id.text_id_info;
      SingleLineInfoField textIdInfo = ViewBindings.findChildViewById(rootView, id);
      if (textIdInfo == null) {
        break missingId;
      }

      id = R.id.trx0120;
      SingleLineInfoField trx0120 = ViewBindings.findChildViewById(rootView, id);
      if (trx0120 == null) {
        break missingId;
      }

      id = R.id.trx0121;
      SingleLineInfoField trx0121 = ViewBindings.findChildViewById(rootView, id);
      if (trx0121 == null) {
        break missingId;
      }

      id = R.id.upload_rate_info;
      SingleLineInfoField uploadRateInfo = ViewBindings.findChildViewById(rootView, id);
      if (uploadRateInfo == null) {
        break missingId;
      }

      id = R.id.vendor_info;
      SingleLineInfoField vendorInfo = ViewBindings.findChildViewById(rootView, id);
      if (vendorInfo == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the root is cast again here, yielding the
      // same object as addEditRootLayout.
      return new JobActivityBinding((LinearLayout) rootView, addEditRootLayout, callSignInfo,
          carrierInfo, customerCodeInfo, customerNameInfo, dateInfo, dhcpInfo, downloadRateInfo,
          ilb3210, ipConnectivityInfo, polarisationRxLbl, polarisationTxLbl, terminalIpInfo,
          terminalNetmaskInfo, textIdInfo, trx0120, trx0121, uploadRateInfo, vendorInfo);
    }
    // Turns the numeric id into its resource name, so the message shows the layout id rather than
    // a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is used for a missing view, so callers catching it can't tell this
    // apart from a null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
