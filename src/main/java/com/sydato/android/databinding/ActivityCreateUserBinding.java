/*
 * Holds the views of the create-user layout under a FrameLayout root: a back image, an avatar
 * view, a progress bar, a submit button, and a nested binding for the included input fields.
 * inflate builds the layout and passes its root to bind, which finds each child by id in order.
 * The input fields container is first found as a plain view and then bound through its own binding
 * class. A missing child stops the chain with a NullPointerException naming its id.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.registration.create_user.CreateUserAvatarView;
import com.sydato.ui.component.ComponentButton;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityCreateUserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final CreateUserAvatarView createUserAvatarView;

  // Holds a binding rather than a view. It wraps the included input fields layout, whose root is
  // the view found under R.id.inputFieldsContainer.
  @NonNull
  public final ViewCreateUserInputFieldsBinding inputFieldsContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ComponentButton submit;

  private ActivityCreateUserBinding(@NonNull FrameLayout rootView, @NonNull ImageView back, @NonNull CreateUserAvatarView createUserAvatarView, @NonNull ViewCreateUserInputFieldsBinding inputFieldsContainer, @NonNull ProgressBar progressBar, @NonNull ComponentButton submit) {
    this.rootView = rootView;
    this.back = back;
    this.createUserAvatarView = createUserAvatarView;
    this.inputFieldsContainer = inputFieldsContainer;
    this.progressBar = progressBar;
    this.submit = submit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateUserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.createUserAvatarView;
      CreateUserAvatarView createUserAvatarView = ViewBindings.findChildViewById(rootView, id);
      if (createUserAvatarView == null) {
        break missingId;
      }

      id = R.id.inputFieldsContainer;
      // Looked up as a plain View because only its own binding uses its children. If it is absent,
      // bind fails here with this id before the nested bind runs.
      View inputFieldsContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputFieldsContainer == null) {
        break missingId;
      }
      // The container view goes to the nested binding's own bind. This runs before the progress
      // bar and submit button are looked up.
      ViewCreateUserInputFieldsBinding binding_inputFieldsContainer = ViewCreateUserInputFieldsBinding.bind(inputFieldsContainer);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.submit;
      ComponentButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after every lookup. A root of another type
      // passes all lookups and then throws ClassCastException.
      return new ActivityCreateUserBinding((FrameLayout) rootView, back, createUserAvatarView, binding_inputFieldsContainer, progressBar, submit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
