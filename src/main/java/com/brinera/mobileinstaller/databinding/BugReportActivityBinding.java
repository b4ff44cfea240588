/*
 * Gives typed access to the bug_report_activity layout: an EditText, a TextView and a Button under
 * a RelativeLayout root. Callers either inflate the layout, optionally attaching it to a parent,
 * or hand an existing tree to bind. On both paths bind checks that all three ids resolve before a
 * holder is created, so a returned holder never has a null view field.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class BugReportActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText additionalInfo;

  @NonNull
  public final TextView bugReportInfo;

  @NonNull
  public final Button sendBugReportBtn;

  private BugReportActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText additionalInfo, @NonNull TextView bugReportInfo,
      @NonNull Button sendBugReportBtn) {
    this.rootView = rootView;
    this.additionalInfo = additionalInfo;
    this.bugReportInfo = bugReportInfo;
    this.sendBugReportBtn = sendBugReportBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BugReportActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BugReportActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the parent only supplies layout parameters. The
    // explicit addView below does the attaching, so it needs a non-null parent.
    View root = inflater.inflate(R.layout.bug_report_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BugReportActivityBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. For example, if send_bug_report_btn
    // is absent, the first two views are found, id is left at send_bug_report_btn, and control
    // falls through to the throw.
    missingId: {
      id = R.id.additional_info;
      EditText additionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfo == null) {
        break missingId;
      }

      id = R.id.bug_report_info;
      TextView bugReportInfo = ViewBindings.findChildViewById(rootView, id);
      if (bugReportInfo == null) {
        break missingId;
      }

      id = R.id.send_bug_report_btn;
      Button sendBugReportBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBugReportBtn == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so bind must receive that type of view.
      return new BugReportActivityBinding((RelativeLayout) rootView, additionalInfo, bugReportInfo,
          sendBugReportBtn);
    }
    // Reached only by a break. The failing id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
