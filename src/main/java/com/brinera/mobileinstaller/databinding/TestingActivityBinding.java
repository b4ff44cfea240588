/*
 * Binds the views of the testing_activity layout to typed fields so callers need no per-view
 * lookups. Both inflate overloads produce the layout and pass its root to bind. bind looks up nine
 * descendant views by id in a fixed order. It either returns a binding holding all of them or
 * throws an exception naming the first id it could not find. The root must be a LinearLayout,
 * because bind casts it to one, and a built binding's fields never change.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;
import com.brinera.mobileinstaller.widget.BooleanColorValueField;
import com.brinera.mobileinstaller.widget.LabelInputField;

/**
 * Instances come only from bind through the private constructor, so every field of a built binding
 * is non-null.
 */
public final class TestingActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button launchbrowserbtn;

  @NonNull
  public final TextView testSla;

  @NonNull
  public final LinearLayout testSlaUploadDownload;

  @NonNull
  public final WebView testWebview;

  @NonNull
  public final BooleanColorValueField testdnsconnectivity;

  @NonNull
  public final LabelInputField testdownload;

  @NonNull
  public final BooleanColorValueField testipconnectivity;

  @NonNull
  public final LabelInputField testupload;

  @NonNull
  public final BooleanColorValueField testwebconnectivity;

  private TestingActivityBinding(@NonNull LinearLayout rootView, @NonNull Button launchbrowserbtn,
      @NonNull TextView testSla, @NonNull LinearLayout testSlaUploadDownload,
      @NonNull WebView testWebview, @NonNull BooleanColorValueField testdnsconnectivity,
      @NonNull LabelInputField testdownload,
      @NonNull BooleanColorValueField testipconnectivity, @NonNull LabelInputField testupload,
      @NonNull BooleanColorValueField testwebconnectivity) {
    this.rootView = rootView;
    this.launchbrowserbtn = launchbrowserbtn;
    this.testSla = testSla;
    this.testSlaUploadDownload = testSlaUploadDownload;
    this.testWebview = testWebview;
    this.testdnsconnectivity = testdnsconnectivity;
    this.testdownload = testdownload;
    this.testipconnectivity = testipconnectivity;
    this.testupload = testupload;
    this.testwebconnectivity = testwebconnectivity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use it for the root's layout params without
    // attaching the root. Attaching is done separately below, so bind receives the same root
    // either way.
    View root = inflater.inflate(R.layout.testing_activity, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestingActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Labeled block: any break leaves id holding the missing view's id and falls through to the
    // throw below. Full success returns from inside the block.
    missingId: {
      id = R.id.launchbrowserbtn;
      Button launchbrowserbtn = ViewBindings.findChildViewById(rootView, id);
      if (launchbrowserbtn == null) {
        break missingId;
      }

      // Lookups run in this order, so only the first absent view is reported. For example, if
      // test_sla exists but test_webview does not, the break at the webview check leaves id equal
      // to R.id.test_webview, and the message names that id.
      id = R.id.test_sla;
      TextView testSla = ViewBindings.findChildViewById(rootView, id);
      if (testSla == null) {
        break missingId;
      }

      id = R.id.test_sla_upload_download;
      LinearLayout testSlaUploadDownload = ViewBindings.findChildViewById(rootView, id);
      if (testSlaUploadDownload == null) {
        break missingId;
      }

      id = R.id.test_webview;
      WebView testWebview = ViewBindings.findChildViewById(rootView, id);
      if (testWebview == null) {
        break missingId;
      }

      id = R.id.testdnsconnectivity;
      BooleanColorValueField testdnsconnectivity = ViewBindings.findChildViewById(rootView, id);
      if (testdnsconnectivity == null) {
        break missingId;
      }

      id = R.id.testdownload;
      LabelInputField testdownload = ViewBindings.findChildViewById(rootView, id);
      if (testdownload == null) {
        break missingId;
      }

      id = R.id.testipconnectivity;
      BooleanColorValueField testipconnectivity = ViewBindings.findChildViewById(rootView, id);
      if (testipconnectivity == null) {
        break missingId;
      }

      id = R.id.testupload;
      LabelInputField testupload = ViewBindings.findChildViewById(rootView, id);
      if (testupload == null) {
        break missingId;
      }

      id = R.id.testwebconnectivity;
      BooleanColorValueField testwebconnectivity = ViewBindings.findChildViewById(rootView, id);
      if (testwebconnectivity == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new TestingActivityBinding((LinearLayout) rootView, launchbrowserbtn, testSla,
          testSlaUploadDownload, testWebview, testdnsconnectivity, testdownload,
          testipconnectivity, testupload, testwebconnectivity);
    }
    // getResourceName gives the package:type/entry form of the id, so the message reads as a name
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
