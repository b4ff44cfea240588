/*
 * Binds the mapfragment layout, whose RelativeLayout root holds an AutoCompleteTextView for
 * entering an address. bind looks up that one child and throws a NullPointerException naming its
 * id if it is absent. Otherwise bind returns a binding holding both that child and the root.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class MapfragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AutoCompleteTextView enterAddress;

  /**
   * Refers to the same object as rootView, not to a separate child: bind fills both from one cast
   * of the root.
   */
  @NonNull
  public final RelativeLayout rootcontainer;

  private MapfragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull AutoCompleteTextView enterAddress, @NonNull RelativeLayout rootcontainer) {
    this.rootView = rootView;
    this.enterAddress = enterAddress;
    this.rootcontainer = rootcontainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapfragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapfragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because it is used directly below.
    View root = inflater.inflate(R.layout.mapfragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapfragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.enter_address;
      AutoCompleteTextView enterAddress = ViewBindings.findChildViewById(rootView, id);
      if (enterAddress == null) {
        break missingId;
      }

      // This field is the root itself, taken by a cast rather than a lookup, so it can never be
      // missing. A root that is not a RelativeLayout raises ClassCastException here.
      RelativeLayout rootcontainer = (RelativeLayout) rootView;

      return new MapfragmentBinding((RelativeLayout) rootView, enterAddress, rootcontainer);
    }
    // Reached only when enter_address is absent, since that is the sole lookup; the message gives
    // it in the form package:id/enter_address.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
