/*
 * Binds the signal_beeper_fragment layout, whose LinearLayout root holds one required Button,
 * activateBeepBtn. inflate builds the view tree and passes it to bind, which looks up the button
 * and throws if it is absent, so a returned binding always has both references set.
 */
package com.brinera.mobileinstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinera.mobileinstaller.R;

public final class SignalBeeperFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button activateBeepBtn;

  private SignalBeeperFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button activateBeepBtn) {
    this.rootView = rootView;
    this.activateBeepBtn = activateBeepBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignalBeeperFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignalBeeperFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView below, and parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.signal_beeper_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignalBeeperFragmentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.activate_beep_btn;
      Button activateBeepBtn = ViewBindings.findChildViewById(rootView, id);
      if (activateBeepBtn == null) {
        break missingId;
      }

      return new SignalBeeperFragmentBinding((LinearLayout) rootView, activateBeepBtn);
    }
    // Reached only when activate_beep_btn is missing, since it is the sole lookup. The message
    // carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
