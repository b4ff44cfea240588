/*
 * Holds typed references to the child views of the beam_advisor_activity layout, so callers need
 * no repeated id lookups. Either inflate overload builds the view tree and passes it to bind. bind
 * finds the five required children by id in a fixed order and creates the holder only when all are
 * present; otherwise it throws a NullPointerException naming the first id it could not find.
 * getRoot returns the LinearLayout that bind received.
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

public final class BeamAdvisorActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabelInputField beamAdvisorLoadingBar;

  @NonNull
  public final LinearLayout beamlist;

  @NonNull
  public final TextView beamlistLabel;

  @NonNull
  public final Button gpsCurrentPositionBtn;

  @NonNull
  public final Button mapBtn;

  private BeamAdvisorActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LabelInputField beamAdvisorLoadingBar, @NonNull LinearLayout beamlist,
      @NonNull TextView beamlistLabel, @NonNull Button gpsCurrentPositionBtn,
      @NonNull Button mapBtn) {
    this.rootView = rootView;
    this.beamAdvisorLoadingBar = beamAdvisorLoadingBar;
    this.beamlist = beamlist;
    this.beamlistLabel = beamlistLabel;
    this.gpsCurrentPositionBtn = gpsCurrentPositionBtn;
    this.mapBtn = mapBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BeamAdvisorActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to derive layout parameters from, and because
    // attachToParent is false nothing is added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeamAdvisorActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout parameters. Passing
    // false keeps the layout's own root as the return value instead of the parent, and the attach
    // step below is done by hand. When attachToParent is true, parent must be non-null, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.beam_advisor_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeamAdvisorActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching. A break therefore leaves id at the first
    // view that was not found, and the lookups after it are skipped.
    missingId: {
      id = R.id.beam_advisor_loading_bar;
      LabelInputField beamAdvisorLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (beamAdvisorLoadingBar == null) {
        break missingId;
      }

      id = R.id.beamlist;
      LinearLayout beamlist = ViewBindings.findChildViewById(rootView, id);
      if (beamlist == null) {
        break missingId;
      }

      id = R.id.beamlist_label;
      TextView beamlistLabel = ViewBindings.findChildViewById(rootView, id);
      if (beamlistLabel == null) {
        break missingId;
      }

      id = R.id.gps_current_position_btn;
      Button gpsCurrentPositionBtn = ViewBindings.findChildViewById(rootView, id);
      if (gpsCurrentPositionBtn == null) {
        break missingId;
      }

      id = R.id.map_btn;
      Button mapBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapBtn == null) {
        break missingId;
      }

      // This cast requires the view passed to bind to be a LinearLayout. All five children are
      // non-null at this point.
      return new BeamAdvisorActivityBinding((LinearLayout) rootView, beamAdvisorLoadingBar,
          beamlist, beamlistLabel, gpsCurrentPositionBtn, mapBtn);
    }
    // getResourceName turns the int id into its resource name. For example, if beamlist is
    // missing, the message ends in id/beamlist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
