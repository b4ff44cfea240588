/*
 * Binds the coordinates_fragment layout, whose LinearLayout root holds one CoordinatesField. Both
 * inflate overloads inflate the layout and hand its root to bind. bind finds that field by id and
 * either wraps it together with the root or throws an exception that names the missing id.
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
import com.brinera.mobileinstaller.widget.CoordinatesField;

public final class CoordinatesFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child exposed; bind never constructs the binding without it, so it is non-null for
   * any instance.
   */
  @NonNull
  public final CoordinatesField coordinatesEdt;

  private CoordinatesFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull CoordinatesField coordinatesEdt) {
    this.rootView = rootView;
    this.coordinatesEdt = coordinatesEdt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordinatesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the returned view is the layout root, which is attached
    // manually if requested; bind therefore searches this layout, not parent.
    View root = inflater.inflate(R.layout.coordinates_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatesFragmentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    missingId: {
      id = R.id.coordinates_edt;
      CoordinatesField coordinatesEdt = ViewBindings.findChildViewById(rootView, id);
      if (coordinatesEdt == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; anything else throws
      // ClassCastException.
      return new CoordinatesFragmentBinding((LinearLayout) rootView, coordinatesEdt);
    }
    // With a single lookup, the only way to reach this line is a missing coordinates_edt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
