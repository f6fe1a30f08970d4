/*
 * Binds the activity_view_guests layout, whose root is an AllGuestView used both as getRoot and as
 * the allGuestView field, so bind does no id lookup.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.AllGuestView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityViewGuestsBinding implements ViewBinding {
  @NonNull
  private final AllGuestView rootView;

  // Same instance as rootView.
  @NonNull
  public final AllGuestView allGuestView;

  private ActivityViewGuestsBinding(@NonNull AllGuestView rootView,
      @NonNull AllGuestView allGuestView) {
    this.rootView = rootView;
    this.allGuestView = allGuestView;
  }

  @Override
  @NonNull
  public AllGuestView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewGuestsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewGuestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_view_guests, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewGuestsBinding bind(@NonNull View rootView) {
    // Explicit null check, since @NonNull is not checked at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not an AllGuestView.
    AllGuestView allGuestView = (AllGuestView) rootView;

    return new ActivityViewGuestsBinding((AllGuestView) rootView, allGuestView);
  }
}
