/*
 * Gives typed access to the coordinates_edt layout, a LinearLayout holding a LatitudeField and a
 * LongitudeField. inflate builds the tree and delegates to bind. bind looks up both fields by id
 * and fails fast, naming the id, if either is absent.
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
import com.brinera.mobileinstaller.widget.LatitudeField;
import com.brinera.mobileinstaller.widget.LongitudeField;

public final class CoordinatesEdtBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LatitudeField latitudeEdt;

  @NonNull
  public final LongitudeField longitudeEdt;

  private CoordinatesEdtBinding(@NonNull LinearLayout rootView, @NonNull LatitudeField latitudeEdt,
      @NonNull LongitudeField longitudeEdt) {
    this.rootView = rootView;
    this.latitudeEdt = latitudeEdt;
    this.longitudeEdt = longitudeEdt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatesEdtBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, so there are no parent-derived layout params and no
    // attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordinatesEdtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater returns this layout's root rather than parent;
    // attaching, when asked for, is done by addView on the next lines.
    View root = inflater.inflate(R.layout.coordinates_edt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatesEdtBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    missingId: {
      id = R.id.latitude_edt;
      // Assigning to LatitudeField casts the found view, so a view with this id of another type
      // throws ClassCastException rather than being treated as missing.
      LatitudeField latitudeEdt = ViewBindings.findChildViewById(rootView, id);
      if (latitudeEdt == null) {
        break missingId;
      }

      id = R.id.longitude_edt;
      LongitudeField longitudeEdt = ViewBindings.findChildViewById(rootView, id);
      if (longitudeEdt == null) {
        break missingId;
      }

      return new CoordinatesEdtBinding((LinearLayout) rootView, latitudeEdt, longitudeEdt);
    }
    // Latitude is checked first, so if both fields are absent, the message names latitude_edt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
