/*
 * Binds the account section of the edit-settings screen: four text rows plus two keyline views,
 * each keyline wrapped in its own ViewKeylineBinding. bind walks the ids in a fixed order. Each
 * keyline is first found as a plain View, null-checked, and only then passed to
 * ViewKeylineBinding.bind. The first absent id becomes a NullPointerException naming it. inflate
 * just builds the tree and delegates to bind.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewEditSettingsAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountEmail;

  // A nested binding, not a view. Its own children are resolved by ViewKeylineBinding.bind when
  // this binding is built.
  @NonNull
  public final ViewKeylineBinding accountEmailKeyline;

  @NonNull
  public final TextView changePassword;

  @NonNull
  public final ViewKeylineBinding changePasswordKeyline;

  @NonNull
  public final TextView editInterests;

  @NonNull
  public final TextView privacyCenter;

  private ViewEditSettingsAccountBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountEmail, @NonNull ViewKeylineBinding accountEmailKeyline,
      @NonNull TextView changePassword, @NonNull ViewKeylineBinding changePasswordKeyline,
      @NonNull TextView editInterests, @NonNull TextView privacyCenter) {
    this.rootView = rootView;
    this.accountEmail = accountEmail;
    this.accountEmailKeyline = accountEmailKeyline;
    this.changePassword = changePassword;
    this.changePasswordKeyline = changePasswordKeyline;
    this.editInterests = editInterests;
    this.privacyCenter = privacyCenter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditSettingsAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditSettingsAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflater from attaching. The explicit addView below is the only
    // attach, and it needs parent to be non-null.
    View root = inflater.inflate(R.layout.view_edit_settings_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditSettingsAccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.accountEmail;
      TextView accountEmail = ViewBindings.findChildViewById(rootView, id);
      if (accountEmail == null) {
        break missingId;
      }

      // Held as a plain View first because only its presence is checked here. Typing the keyline's
      // contents is left to ViewKeylineBinding.bind.
      View accountEmailKeyline;
      id = R.id.accountEmailKeyline;
      accountEmailKeyline = ViewBindings.findChildViewById(rootView, id);
      if (accountEmailKeyline == null) {
        break missingId;
      }
      // Runs only after the null check, so ViewKeylineBinding.bind never receives null from this
      // method. The underscore name keeps the binding apart from the raw View of the same name.
      ViewKeylineBinding accountEmailKeyline_ = ViewKeylineBinding.bind(accountEmailKeyline);

      // id is overwritten before every lookup. If changePassword is absent, id equals
      // R.id.changePassword when the block is left.
      id = R.id.changePassword;
      TextView changePassword = ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      View changePasswordKeyline;
      id = R.id.changePasswordKeyline;
      changePasswordKeyline = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordKeyline == null) {
        break missingId;
      }
      // The second keyline is wrapped in the same way. The two nested bindings are separate
      // objects for separate views.
      ViewKeylineBinding changePasswordKeyline_ = ViewKeylineBinding.bind(changePasswordKeyline);

      id = R.id.editInterests;
      TextView editInterests = ViewBindings.findChildViewById(rootView, id);
      if (editInterests == null) {
        break missingId;
      }

      id = R.id.privacyCenter;
      TextView privacyCenter = ViewBindings.findChildViewById(rootView, id);
      if (privacyCenter == null) {
        break missingId;
      }

      // The nested bindings, not the raw keyline views, go into the fields. The root cast happens
      // last, after every lookup succeeded.
      return new ViewEditSettingsAccountBinding((LinearLayout) rootView, accountEmail,
          accountEmailKeyline_, changePassword, changePasswordKeyline_, editInterests,
          privacyCenter);
    }
    // Reached only through a break, so id always holds the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
