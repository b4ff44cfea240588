/*
 * Binds the three required children of the beam_info_item layout, an ImageView and two TextViews,
 * to final fields of one holder. inflate produces the view tree and passes it to bind. bind looks
 * up each id in order and either builds the holder around the RelativeLayout root or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class BeamInfoItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView inputfieldImg;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView sublabel;

  private BeamInfoItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView inputfieldImg,
      @NonNull TextView label, @NonNull TextView sublabel) {
    this.rootView = rootView;
    this.inputfieldImg = inputfieldImg;
    this.label = label;
    this.sublabel = sublabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BeamInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeamInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView keeps root as the layout's own top
    // view. If attachToParent is true and parent is null, the call fails at addView.
    View root = inflater.inflate(R.layout.beam_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeamInfoItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it holds the id that failed. For
    // example, a missing sublabel is reported as sublabel even though inputfield_img and label
    // were found.
    missingId: {
      id = R.id.inputfield_img;
      ImageView inputfieldImg = ViewBindings.findChildViewById(rootView, id);
      if (inputfieldImg == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.sublabel;
      TextView sublabel = ViewBindings.findChildViewById(rootView, id);
      if (sublabel == null) {
        break missingId;
      }

      // The view given to bind must be a RelativeLayout, or this cast throws ClassCastException.
      return new BeamInfoItemBinding((RelativeLayout) rootView, inputfieldImg, label, sublabel);
    }
    // This line is reached only through a break. The exception message uses the readable resource
    // name, not the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
