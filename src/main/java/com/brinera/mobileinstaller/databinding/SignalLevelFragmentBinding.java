/*
 * Binds the signal_level_fragment layout, whose root is a ScrollView, to ten named child views,
 * including the widget types imported from the widget package. Callers get a binding through
 * inflate, which inflates and then calls bind, or by calling bind directly on an existing tree.
 * bind checks every id before constructing, so a partial binding never exists. The class keeps
 * only these final view references and does no work on the views themselves.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;
import com.brinera.mobileinstaller.widget.BooleanColorValueField;
import com.brinera.mobileinstaller.widget.LabelInputField;
import com.brinera.mobileinstaller.widget.SignalColorValueField;
import com.brinera.mobileinstaller.widget.SignalLevelBar;
import com.brinera.mobileinstaller.widget.SignalLevelGraphView;

public final class SignalLevelFragmentBinding implements ViewBinding {
  /**
   * Typed as ScrollView, so getRoot returns a ScrollView and bind casts the root to that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LabelInputField acceptableSignalLevelLbl;

  @NonNull
  public final LinearLayout beeperView;

  @NonNull
  public final LabelInputField maxSignalLbl;

  @NonNull
  public final SignalLevelBar signalLevelBar;

  @NonNull
  public final SignalLevelGraphView signalLevelGraph;

  @NonNull
  public final SignalColorValueField signalQualityLbl;

  @NonNull
  public final TextView signalthresholdHeader;

  @NonNull
  public final LabelInputField targetSignalLevelLbl;

  @NonNull
  public final BooleanColorValueField terminalConnectionLbl;

  @NonNull
  public final TextView toptext;

  private SignalLevelFragmentBinding(@NonNull ScrollView rootView,
      @NonNull LabelInputField acceptableSignalLevelLbl, @NonNull LinearLayout beeperView,
      @NonNull LabelInputField maxSignalLbl, @NonNull SignalLevelBar signalLevelBar,
      @NonNull SignalLevelGraphView signalLevelGraph, @NonNull SignalColorValueField signalQualityLbl,
      @NonNull TextView signalthresholdHeader, @NonNull LabelInputField targetSignalLevelLbl,
      @NonNull BooleanColorValueField terminalConnectionLbl, @NonNull TextView toptext) {
    this.rootView = rootView;
    this.acceptableSignalLevelLbl = acceptableSignalLevelLbl;
    this.beeperView = beeperView;
    this.maxSignalLbl = maxSignalLbl;
    this.signalLevelBar = signalLevelBar;
    this.signalLevelGraph = signalLevelGraph;
    this.signalQualityLbl = signalQualityLbl;
    this.signalthresholdHeader = signalthresholdHeader;
    this.targetSignalLevelLbl = targetSignalLevelLbl;
    this.terminalConnectionLbl = terminalConnectionLbl;
    this.toptext = toptext;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SignalLevelFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignalLevelFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here. Attaching happens in the addView call below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.signal_level_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignalLevelFragmentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.acceptable_signal_level_lbl;
      LabelInputField acceptableSignalLevelLbl = ViewBindings.findChildViewById(rootView, id);
      if (acceptableSignalLevelLbl == null) {
        break missingId;
      }

      id = R.id.beeper_view;
      LinearLayout beeperView = ViewBindings.findChildViewById(rootView, id);
      if (beeperView == null) {
        break missingId;
      }

      id = R.id.max_signal_lbl;
      LabelInputField maxSignalLbl = ViewBindings.findChildViewById(rootView, id);
      if (maxSignalLbl == null) {
        break missingId;
      }

      id = R.id.signal_level_bar;
      // The lookup result is cast on assignment, so a view with this id but of another class fails
      // here with ClassCastException rather than with the missing-view error.
      SignalLevelBar signalLevelBar = ViewBindings.findChildViewById(rootView, id);
      if (signalLevelBar == null) {
        break missingId;
      }

      id = R.id.signal_level_graph;
      SignalLevelGraphView signalLevelGraph = ViewBindings.findChildViewById(rootView, id);
      if (signalLevelGraph == null) {
        break missingId;
      }

      id = R.id.signal_quality_lbl;
      SignalColorValueField signalQualityLbl = ViewBindings.findChildViewById(rootView, id);
      if (signalQualityLbl == null) {
        break missingId;
      }

      id = R.id.signalthreshold_header;
      TextView signalthresholdHeader = ViewBindings.findChildViewById(rootView, id);
      if (signalthresholdHeader == null) {
        break missingId;
      }

      id = R.id.target_signal_level_lbl;
      LabelInputField targetSignalLevelLbl = ViewBindings.findChildViewById(rootView, id);
      if (targetSignalLevelLbl == null) {
        break missingId;
      }

      id = R.id.terminal_connection_lbl;
      BooleanColorValueField terminalConnectionLbl = ViewBindings.findChildViewById(rootView, id);
      if (terminalConnectionLbl == null) {
        break missingId;
      }

      id = R.id.toptext;
      TextView toptext = ViewBindings.findChildViewById(rootView, id);
      if (toptext == null) {
        break missingId;
      }

      // Only reached once all ten lookups succeeded. The ScrollView cast throws ClassCastException
      // if bind was given a root of another type.
      return new SignalLevelFragmentBinding((ScrollView) rootView, acceptableSignalLevelLbl,
          beeperView, maxSignalLbl, signalLevelBar, signalLevelGraph, signalQualityLbl,
          signalthresholdHeader, targetSignalLevelLbl, terminalConnectionLbl, toptext);
    }
    // The message names the first missing id. For example, if beeper_view and toptext are both
    // absent, it reports beeper_view, because that lookup runs second and the break skips the
    // rest.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
