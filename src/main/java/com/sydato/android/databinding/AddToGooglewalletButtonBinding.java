/*
 * Binds the add_to_googlewallet_button layout, whose binding holds only its FrameLayout root
 * because bind looks up no child views. The inflate overloads inflate the layout and then delegate
 * to bind.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class AddToGooglewalletButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  // Stores the root unchanged; getRoot is the only way to reach the views inside it.
  private AddToGooglewalletButtonBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddToGooglewalletButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // Calls parent.addView only when attachToParent is true, so a null parent is acceptable only in
  // that case's absence.
  @NonNull
  public static AddToGooglewalletButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_to_googlewallet_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddToGooglewalletButtonBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else in bind would touch rootView before the cast, so this
    // check is what rejects a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The layout root must be a FrameLayout, or this cast throws
    // ClassCastException.
    return new AddToGooglewalletButtonBinding((FrameLayout) rootView);
  }
}
