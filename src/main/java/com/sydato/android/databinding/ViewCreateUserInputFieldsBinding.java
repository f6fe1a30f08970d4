/*
 * Wraps a layout whose root is itself a CreateUserInputFieldsView, exposing only that root and
 * looking up no child views. inflate creates the view and passes it to bind, which rejects null
 * and casts the root to its concrete type.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.registration.create_user.CreateUserInputFieldsView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewCreateUserInputFieldsBinding implements ViewBinding {
  @NonNull
  private final CreateUserInputFieldsView rootView;

  private ViewCreateUserInputFieldsBinding(@NonNull CreateUserInputFieldsView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CreateUserInputFieldsView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCreateUserInputFieldsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the returned root is detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCreateUserInputFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only supplies layout params; attaching happens explicitly
    // below.
    View root = inflater.inflate(R.layout.view_create_user_input_fields, parent, false);
    if (attachToParent) {
      // Parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCreateUserInputFieldsBinding bind(@NonNull View rootView) {
    // Casting null never throws, so without this check a null root would be stored silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Any other view type throws ClassCastException; the root's contents are not checked.
    return new ViewCreateUserInputFieldsBinding((CreateUserInputFieldsView) rootView);
  }
}
