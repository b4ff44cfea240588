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

/**
 * A view binding that provides type-safe access to the views in {@link R.layout#labelinputfield},
 * using {@link LayoutInflater} to inflate and {@link #bind(View)} to bind views from the layout for programmatic inflation
 */
public final class LabelinputfieldBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView inputfieldImg;

  /**
   * This field is a nested binding rather than a View. Its views come from ProgressBinding.bind
   * applied to the included layout's root.
   */
  @NonNull
  public final ProgressBinding inputfieldLoading;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView subTextLbl;

  private LabelinputfieldBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView inputfieldImg, @NonNull ProgressBinding inputfieldLoading,
      @NonNull TextView label, @NonNull TextView subTextLbl) {
    this.rootView = rootView;
    this.inputfieldImg = inputfieldImg;
    this.inputfieldLoading = inputfieldLoading;
    this.label = label;
    this.subTextLbl = subTextLbl;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified xml resource.
   */
  @NonNull
  public static LabelinputfieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified xml resource. Throws
   * {@link NullPointerException} if {@code parent} is null and {@code attachToRoot} is true.
   * <p>
   * The new view hierarchy is attached to {@code parent} if {@code attachToRoot} is true.
   */
  @NonNull
  public static LabelinputfieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // This inflates without attaching so parent supplies only layout params. It attaches through
    // addView when asked, and a null parent with attachToRoot true throws NullPointerException.
    View root = inflater.inflate(R.layout.labelinputfield, parent, false);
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
  public static LabelinputfieldBinding bind(@NonNull View rootView) {

    // The lookups run in field order. The first null one breaks out with its ID left here, so
    // later missing views are not reported.
    int id;
    missingId: {
      id = R.id.inputfield_img;
      ImageView inputfieldImg = ViewBindings.findChildViewById(rootView, id);
      if (inputfieldImg == null) {
        break missingId;
      }

      id = R.id.inputfield_loading;
      // This is found as a plain View, since its concrete type is handled by ProgressBinding.bind
      // below.
      View inputfieldLoading = ViewBindings.findChildViewById(rootView, id);
      if (inputfieldLoading == null) {
        break missingId;
      }
      // This runs before label and sub_text_lbl are checked, so any exception from the nested bind
      // surfaces ahead of a missing-view error for those two IDs.
      ProgressBinding binding_inputfieldLoading = ProgressBinding.bind(inputfieldLoading);

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.sub_text_lbl;
      TextView subTextLbl = ViewBindings.findChildViewById(rootView, id);
      if (subTextLbl == null) {
        break missingId;
      }

      // The root is cast only after every lookup and the nested bind succeeded. A
      // non-RelativeLayout root throws ClassCastException at this point.
      return new LabelinputfieldBinding((RelativeLayout) rootView, inputfieldImg,
          binding_inputfieldLoading, label, subTextLbl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
