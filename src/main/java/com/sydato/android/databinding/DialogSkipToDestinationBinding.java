/*
 * Binds the dialog_skip_to_destination layout, whose root TourSkipToDestinationView is the single
 * bound view. getRoot and skipToDestination return the same instance. inflate builds the tree, and
 * bind only checks for null and casts, with no child lookup.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.TourSkipToDestinationView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class DialogSkipToDestinationBinding implements ViewBinding {
  @NonNull
  private final TourSkipToDestinationView rootView;

  @NonNull
  public final TourSkipToDestinationView skipToDestination;

  // Private; only bind constructs it, passing the root twice.
  private DialogSkipToDestinationBinding(@NonNull TourSkipToDestinationView rootView,
      @NonNull TourSkipToDestinationView skipToDestination) {
    this.rootView = rootView;
    this.skipToDestination = skipToDestination;
  }

  @Override
  @NonNull
  public TourSkipToDestinationView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSkipToDestinationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSkipToDestinationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the call returns the layout root; a given parent only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.dialog_skip_to_destination, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSkipToDestinationBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another class throws ClassCastException.
    TourSkipToDestinationView skipToDestination = (TourSkipToDestinationView) rootView;

    return new DialogSkipToDestinationBinding((TourSkipToDestinationView) rootView, skipToDestination);
  }
}
