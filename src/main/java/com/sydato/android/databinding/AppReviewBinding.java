/*
 * Wraps the app_review layout, exposing its title, rating stars, view switcher and a nested
 * binding for an included dialog button bar. inflate produces the root and passes it to bind,
 * which resolves each child in a fixed order. For the button bar, bind finds the included layout's
 * root by id and turns it into its own binding. The first child that cannot be found stops binding
 * with an exception naming its resource.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class AppReviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  // Binding for the included button bar, so its buttons are reached through buttonBar rather than
  // as direct fields of this class.
  @NonNull
  public final ViewDialogButtonBarBinding buttonBar;

  @NonNull
  public final TextView reviewDialogTitle;

  @NonNull
  public final RatingBar stars;

  @NonNull
  public final ViewSwitcher viewSwitcher;

  private AppReviewBinding(@NonNull LinearLayout rootView,
      @NonNull ViewDialogButtonBarBinding buttonBar, @NonNull TextView reviewDialogTitle,
      @NonNull RatingBar stars, @NonNull ViewSwitcher viewSwitcher) {
    this.rootView = rootView;
    this.buttonBar = buttonBar;
    this.reviewDialogTitle = reviewDialogTitle;
    this.stars = stars;
    this.viewSwitcher = viewSwitcher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // Inflates without attaching so a given parent only shapes the layout params, then attaches
  // explicitly when asked. attachToParent true with a null parent would fail at addView.
  @NonNull
  public static AppReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppReviewBinding bind(@NonNull View rootView) {
    int id;
    // Exiting this labeled block with break skips the return, and the code after it reports
    // whichever id was assigned last.
    missingId: {
      // The include is first found as a plain View, because it is resolved by the include's id
      // rather than by a typed field.
      View buttonBar;
      id = R.id.buttonBar;
      buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }
      // Any failure inside the nested bind surfaces from there, before the title, stars and
      // switcher are looked up.
      ViewDialogButtonBarBinding buttonBar_ = ViewDialogButtonBarBinding.bind(buttonBar);

      id = R.id.reviewDialogTitle;
      TextView reviewDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (reviewDialogTitle == null) {
        break missingId;
      }

      id = R.id.stars;
      RatingBar stars = ViewBindings.findChildViewById(rootView, id);
      if (stars == null) {
        break missingId;
      }

      id = R.id.viewSwitcher;
      ViewSwitcher viewSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitcher == null) {
        break missingId;
      }

      // Casting to LinearLayout requires the layout's root element to be one; a different root
      // type throws ClassCastException here.
      return new AppReviewBinding((LinearLayout) rootView, buttonBar_, reviewDialogTitle, stars,
          viewSwitcher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
