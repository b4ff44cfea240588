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

/**
 * A view binding that provides type-safe access to the views in {@link R.layout#location_and_dish_selection_activity},
 * using {@link LayoutInflater} to inflate and {@link #bind(View)} to bind views from the layout for programmatic inflation
 */
public final class LocationAndDishSelectionActivityBinding implements ViewBinding {
  /**
   * This is the root of location_and_dish_selection_activity; dishContainer is the one child it
   * must contain.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dishContainer;

  private LocationAndDishSelectionActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dishContainer) {
    this.rootView = rootView;
    this.dishContainer = dishContainer;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified xml resource.
   */
  @NonNull
  public static LocationAndDishSelectionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified xml resource. Throws
   * {@link NullPointerException} if {@code parent} is null and {@code attachToRoot} is true.
   * <p>
   * The new view hierarchy is attached to {@code parent} if {@code attachToRoot} is true.
   */
  @NonNull
  public static LocationAndDishSelectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // This inflates without attaching so parent shapes only layout params. It attaches through
    // addView when attachToRoot is true, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.location_and_dish_selection_activity, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind the views from a new inflated view hierarchy previously inflated by
   * {@link #inflate(LayoutInflater, ViewGroup, boolean)}.  Throws {@link
   * NullPointerException} if any required view of a valid {@link View} instance is null.
   */
  @NonNull
  public static LocationAndDishSelectionActivityBinding bind(@NonNull View rootView) {

    // Only dish_container is looked up, so a break here always reports that ID.
    int id;
    missingId: {
      id = R.id.dish_container;
      LinearLayout dishContainer = ViewBindings.findChildViewById(rootView, id);
      if (dishContainer == null) {
        break missingId;
      }

      // The root is cast only after dishContainer was found, so a non-LinearLayout root fails with
      // ClassCastException rather than the missing-view error.
      return new LocationAndDishSelectionActivityBinding((LinearLayout) rootView, dishContainer);
    }
    // getResourceName gives the package:type/name form of the missing ID for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
