/*
 * Collects seven views of the bypass_pin_activity layout into one object with public final fields:
 * a Button, a TextView and five LabelInputField widgets. Both inflate overloads end in bind. bind
 * searches the root's subtree for each id in a fixed order and builds the holder only if every
 * search succeeds. A failed search aborts with a NullPointerException naming that id, so every id
 * looked up here must exist in the layout.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;
import com.brinera.mobileinstaller.widget.LabelInputField;

public final class BypassPinActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button callcustomerserviceBtn;

  @NonNull
  public final LabelInputField jobIdInfo;

  /**
   * The four pin fields are looked up separately, by the ids label_pin_1 through label_pin_4, and
   * are stored in that order.
   */
  @NonNull
  public final LabelInputField labelPin1;

  @NonNull
  public final LabelInputField labelPin2;

  @NonNull
  public final LabelInputField labelPin3;

  @NonNull
  public final LabelInputField labelPin4;

  @NonNull
  public final TextView toptext;

  /**
   * Five parameters share the LabelInputField type, so an argument swapped at the call in bind
   * would still compile but would bind fields to the wrong views.
   */
  private BypassPinActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button callcustomerserviceBtn, @NonNull LabelInputField jobIdInfo,
      @NonNull LabelInputField labelPin1, @NonNull LabelInputField labelPin2,
      @NonNull LabelInputField labelPin3, @NonNull LabelInputField labelPin4,
      @NonNull TextView toptext) {
    this.rootView = rootView;
    this.callcustomerserviceBtn = callcustomerserviceBtn;
    this.jobIdInfo = jobIdInfo;
    this.labelPin1 = labelPin1;
    this.labelPin2 = labelPin2;
    this.labelPin3 = labelPin3;
    this.labelPin4 = labelPin4;
    this.toptext = toptext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BypassPinActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching: the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BypassPinActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root as the layout's top view, and the parent only shapes its
    // layout parameters. attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.bypass_pin_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BypassPinActivityBinding bind(@NonNull View rootView) {
    int id;
    // Only the first missing view is reported. For example, a layout missing both label_pin_2 and
    // toptext yields a message naming label_pin_2, because that break ends the search before
    // toptext is tried.
    missingId: {
      id = R.id.callcustomerservice_btn;
      Button callcustomerserviceBtn = ViewBindings.findChildViewById(rootView, id);
      if (callcustomerserviceBtn == null) {
        break missingId;
      }

      id = R.id.job_id_info;
      LabelInputField jobIdInfo = ViewBindings.findChildViewById(rootView, id);
      if (jobIdInfo == null) {
        break missingId;
      }

      id = R.id.label_pin_1;
      LabelInputField labelPin1 = ViewBindings.findChildViewById(rootView, id);
      if (labelPin1 == null) {
        break missingId;
      }

      id = R.id.label_pin_2;
      LabelInputField labelPin2 = ViewBindings.findChildViewById(rootView, id);
      if (labelPin2 == null) {
        break missingId;
      }

      id = R.id.label_pin_3;
      LabelInputField labelPin3 = ViewBindings.findChildViewById(rootView, id);
      if (labelPin3 == null) {
        break missingId;
      }

      id = R.id.label_pin_4;
      LabelInputField labelPin4 = ViewBindings.findChildViewById(rootView, id);
      if (labelPin4 == null) {
        break missingId;
      }

      id = R.id.toptext;
      TextView toptext = ViewBindings.findChildViewById(rootView, id);
      if (toptext == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order exactly. Casting the root requires
      // it to be a LinearLayout.
      return new BypassPinActivityBinding((LinearLayout) rootView, callcustomerserviceBtn,
          jobIdInfo, labelPin1, labelPin2, labelPin3, labelPin4, toptext);
    }
    // id still holds the id of the lookup that returned null. getResourceName makes it readable in
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
