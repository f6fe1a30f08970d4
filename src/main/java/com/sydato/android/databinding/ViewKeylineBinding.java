/*
 * Binds a layout whose root view is itself a Keyline and which has no child views to look up. bind
 * therefore only null-checks and casts the root, and the inflate overloads follow the standalone
 * pattern of inflating, optionally attaching, and then binding.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydato.android.R;
import com.sydato.ui.component.Keyline;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewKeylineBinding implements ViewBinding {
  // The only view this binding holds; getRoot returns it already typed as Keyline.
  @NonNull
  private final Keyline rootView;

  private ViewKeylineBinding(@NonNull Keyline rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Keyline getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewKeylineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewKeylineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false defers attachment so a non-null parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.view_keyline, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewKeylineBinding bind(@NonNull View rootView) {
    // There are no child lookups here, so a null root is the only missing-view case checked before
    // the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The layout root must be a Keyline, or this cast throws
    // ClassCastException.
    return new ViewKeylineBinding((Keyline) rootView);
  }
}
