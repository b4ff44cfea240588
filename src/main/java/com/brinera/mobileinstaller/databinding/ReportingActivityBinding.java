/*
 * Inflates reporting_activity and binds nine of its child views. Five of them use the app's own
 * widget classes: BracketTypeSpinner, CableTypeSpinner, DishSupportSpinner and two LabelInputField
 * fields. The rest are layouts, labels and a CheckBox. The layout is inflated without attaching
 * and optionally added to the parent, and then bind finds each required id beneath the root and
 * throws a NullPointerException naming the first one that is absent.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;
import com.brinera.mobileinstaller.widget.BracketTypeSpinner;
import com.brinera.mobileinstaller.widget.CableTypeSpinner;
import com.brinera.mobileinstaller.widget.DishSupportSpinner;
import com.brinera.mobileinstaller.widget.LabelInputField;

public final class ReportingActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BracketTypeSpinner bracketTypeEdt;

  @NonNull
  public final LabelInputField cableLengthEdt;

  @NonNull
  public final CableTypeSpinner cableTypeEdt;

  @NonNull
  public final DishSupportSpinner dishSupportEdt;

  @NonNull
  public final LinearLayout imgLayout;

  @NonNull
  public final TextView lblEquipmentused;

  @NonNull
  public final TextView lblInstallationphotos;

  @NonNull
  public final CheckBox noChangeEdt;

  @NonNull
  public final LabelInputField remarksEdt;

  /**
   * Private, so instances exist only after bind has found every view.
   */
  private ReportingActivityBinding(@NonNull LinearLayout rootView,
      @NonNull BracketTypeSpinner bracketTypeEdt, @NonNull LabelInputField cableLengthEdt,
      @NonNull CableTypeSpinner cableTypeEdt, @NonNull DishSupportSpinner dishSupportEdt,
      @NonNull LinearLayout imgLayout, @NonNull TextView lblEquipmentused,
      @NonNull TextView lblInstallationphotos, @NonNull CheckBox noChangeEdt,
      @NonNull LabelInputField remarksEdt) {
    this.rootView = rootView;
    this.bracketTypeEdt = bracketTypeEdt;
    this.cableLengthEdt = cableLengthEdt;
    this.cableTypeEdt = cableTypeEdt;
    this.dishSupportEdt = dishSupportEdt;
    this.imgLayout = imgLayout;
    this.lblEquipmentused = lblEquipmentused;
    this.lblInstallationphotos = lblInstallationphotos;
    this.noChangeEdt = noChangeEdt;
    this.remarksEdt = remarksEdt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's XML layout parameters unresolved; pass the real container to
    // the three-argument form when there is one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the root itself, and the parent is added below only on
    // request. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.reporting_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportingActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten just before each lookup, so a break leaves it holding the id that failed.
    // Checks run in field order, so only the first missing view is reported.
    missingId: {
      id = R.id.bracket_type_edt;
      // findChildViewById is generic, so its result is assigned to the widget type with no visible
      // cast. If a view with this id exists but is of another class, a ClassCastException is
      // thrown here rather than the missing-id error.
      BracketTypeSpinner bracketTypeEdt = ViewBindings.findChildViewById(rootView, id);
      if (bracketTypeEdt == null) {
        break missingId;
      }

      id = R.id.cable_length_edt;
      LabelInputField cableLengthEdt = ViewBindings.findChildViewById(rootView, id);
      if (cableLengthEdt == null) {
        break missingId;
      }

      id = R.id.cable_type_edt;
      CableTypeSpinner cableTypeEdt = ViewBindings.findChildViewById(rootView, id);
      if (cableTypeEdt == null) {
        break missingId;
      }

      id = R.id.dish_support_edt;
      DishSupportSpinner dishSupportEdt = ViewBindings.findChildViewById(rootView, id);
      if (dishSupportEdt == null) {
        break missingId;
      }

      id = R.id.img_layout;
      LinearLayout imgLayout = ViewBindings.findChildViewById(rootView, id);
      if (imgLayout == null) {
        break missingId;
      }

      id = R.id.lbl_equipmentused;
      TextView lblEquipmentused = ViewBindings.findChildViewById(rootView, id);
      if (lblEquipmentused == null) {
        break missingId;
      }

      id = R.id.lbl_installationphotos;
      TextView lblInstallationphotos = ViewBindings.findChildViewById(rootView, id);
      if (lblInstallationphotos == null) {
        break missingId;
      }

      id = R.id.no_change_edt;
      CheckBox noChangeEdt = ViewBindings.findChildViewById(rootView, id);
      if (noChangeEdt == null) {
        break missingId;
      }

      id = R.id.remarks_edt;
      LabelInputField remarksEdt = ViewBindings.findChildViewById(rootView, id);
      if (remarksEdt == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ReportingActivityBinding((LinearLayout) rootView, bracketTypeEdt, cableLengthEdt,
          cableTypeEdt, dishSupportEdt, imgLayout, lblEquipmentused, lblInstallationphotos,
          noChangeEdt, remarksEdt);
    }
    // Reached only by a break; the numeric id is turned into its resource name so the message says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
