/*
 * Wraps the coarse_alignment_activity layout in an object whose thirteen public fields point at
 * its child views: an ImageView, a Button, two LinearLayout panels, a TextView, two
 * DegreeValueField and six SingleLineInfoField widgets. A view tree reaches bind either from
 * inflate or from a caller that already has one. bind resolves each id in the order the fields are
 * declared and passes all thirteen results, plus the root, to the private constructor. Any id that
 * resolves to null ends the search and raises a NullPointerException naming it, so a partly filled
 * holder is never returned.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;
import com.brinera.mobileinstaller.widget.DegreeValueField;
import com.brinera.mobileinstaller.widget.SingleLineInfoField;

public final class CoarseAlignmentActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowimgid;

  @NonNull
  public final Button btnLaunchlineofsight;

  @NonNull
  public final LinearLayout compassanglepanel;

  @NonNull
  public final SingleLineInfoField labelHub;

  /**
   * labelazimuth and labelelevation are the only DegreeValueField fields. If the layout declares
   * either id on another widget type, the assignment from findChildViewById throws
   * ClassCastException at runtime rather than failing at compile time.
   */
  @NonNull
  public final DegreeValueField labelazimuth;

  @NonNull
  public final SingleLineInfoField labelbeam;

  @NonNull
  public final DegreeValueField labelelevation;

  @NonNull
  public final SingleLineInfoField labelsatellite;

  /**
   * The three polarisation fields share one type and sit next to each other in the constructor.
   * Only the argument order keeps each field tied to its own id.
   */
  @NonNull
  public final SingleLineInfoField polarisationAbLbl;

  @NonNull
  public final SingleLineInfoField polarisationRxLbl;

  @NonNull
  public final SingleLineInfoField polarisationTxLbl;

  @NonNull
  public final LinearLayout staticsetuppanel;

  @NonNull
  public final TextView staticsetuptextid;

  /**
   * The constructor is private, so bind is the only way to get an instance, and each of the
   * fourteen references it stores has already passed a null check.
   */
  private CoarseAlignmentActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrowimgid, @NonNull Button btnLaunchlineofsight,
      @NonNull LinearLayout compassanglepanel, @NonNull SingleLineInfoField labelHub,
      @NonNull DegreeValueField labelazimuth, @NonNull SingleLineInfoField labelbeam,
      @NonNull DegreeValueField labelelevation, @NonNull SingleLineInfoField labelsatellite,
      @NonNull SingleLineInfoField polarisationAbLbl,
      @NonNull SingleLineInfoField polarisationRxLbl,
      @NonNull SingleLineInfoField polarisationTxLbl, @NonNull LinearLayout staticsetuppanel,
      @NonNull TextView staticsetuptextid) {
    this.rootView = rootView;
    this.arrowimgid = arrowimgid;
    this.btnLaunchlineofsight = btnLaunchlineofsight;
    this.compassanglepanel = compassanglepanel;
    this.labelHub = labelHub;
    this.labelazimuth = labelazimuth;
    this.labelbeam = labelbeam;
    this.labelelevation = labelelevation;
    this.labelsatellite = labelsatellite;
    this.polarisationAbLbl = polarisationAbLbl;
    this.polarisationRxLbl = polarisationRxLbl;
    this.polarisationTxLbl = polarisationTxLbl;
    this.staticsetuppanel = staticsetuppanel;
    this.staticsetuptextid = staticsetuptextid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoarseAlignmentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching; the caller decides where the
    // returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoarseAlignmentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's own top view, while the parent, if any, still
    // determines its layout parameters. The attach happens explicitly below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.coarse_alignment_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoarseAlignmentActivityBinding bind(@NonNull View rootView) {
    int id;
    // Before each search, id is set to that view's id, so a break leaves id at the first missing
    // view. For example, if labelelevation is absent, the four earlier lookups succeed, the
    // remaining five are never tried, and the error names labelelevation.
    missingId: {
      id = R.id.arrowimgid;
      ImageView arrowimgid = ViewBindings.findChildViewById(rootView, id);
      if (arrowimgid == null) {
        break missingId;
      }

      id = R.id.btn_launchlineofsight;
      Button btnLaunchlineofsight = ViewBindings.findChildViewById(rootView, id);
      if (btnLaunchlineofsight == null) {
        break missingId;
      }

      id = R.id.compassanglepanel;
      LinearLayout compassanglepanel = ViewBindings.findChildViewById(rootView, id);
      if (compassanglepanel == null) {
        break missingId;
      }

      id = R.id.label_hub;
      SingleLineInfoField labelHub = ViewBindings.findChildViewById(rootView, id);
      if (labelHub == null) {
        break missingId;
      }

      id = R.id.labelazimuth;
      DegreeValueField labelazimuth = ViewBindings.findChildViewById(rootView, id);
      if (labelazimuth == null) {
        break missingId;
      }

      id = R.id.labelbeam;
      SingleLineInfoField labelbeam = ViewBindings.findChildViewById(rootView, id);
      if (labelbeam == null) {
        break missingId;
      }

      id = R.id.labelelevation;
      DegreeValueField labelelevation = ViewBindings.findChildViewById(rootView, id);
      if (labelelevation == null) {
        break missingId;
      }

      id = R.id.labelsatellite;
      SingleLineInfoField labelsatellite = ViewBindings.findChildViewById(rootView, id);
      if (labelsatellite == null) {
        break missingId;
      }

      id = R.id.polarisation_ab_lbl;
      SingleLineInfoField polarisationAbLbl = ViewBindings.findChildViewById(rootView, id);
      if (polarisationAbLbl == null) {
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

      id = R.id.staticsetuppanel;
      LinearLayout staticsetuppanel = ViewBindings.findChildViewById(rootView, id);
      if (staticsetuppanel == null) {
        break missingId;
      }

      id = R.id.staticsetuptextid;
      TextView staticsetuptextid = ViewBindings.findChildViewById(rootView, id);
      if (staticsetuptextid == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. The argument order mirrors the
      // constructor's parameter list and must change with it.
      return new CoarseAlignmentActivityBinding((LinearLayout) rootView, arrowimgid,
          btnLaunchlineofsight, compassanglepanel, labelHub, labelazimuth, labelbeam, labelelevation,
          labelsatellite, polarisationAbLbl, polarisationRxLbl, polarisationTxLbl, staticsetuppanel,
          staticsetuptextid);
    }
    // Reached only by a break out of the block above. The int id becomes a readable resource name
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
