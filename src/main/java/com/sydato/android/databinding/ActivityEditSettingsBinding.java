/*
 * Holds the views of the edit settings layout: a LinearLayout root, a logout text, a toolbar, and
 * four nested bindings for the account, basic, contact details and social accounts sections.
 * inflate builds the layout and passes its root to bind. bind finds the logout text and toolbar by
 * id, then finds each section's root view and passes it to that section's binding class. Lookups
 * run in source order, and the first miss ends in a NullPointerException naming its id.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityEditSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  // The same view as rootView: bind casts the root itself into this field instead of looking it
  // up.
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView logout;

  @NonNull
  public final Toolbar toolbar;

  // Each of the four section fields holds a binding of an included layout. Its views are reached
  // through that binding's fields, not as a view here.
  @NonNull
  public final ViewEditSettingsAccountBinding viewEditSettingsAccount;

  @NonNull
  public final ViewEditSettingsBasicBinding viewEditSettingsBasic;

  @NonNull
  public final ViewEditSettingsContactDetailsBinding viewEditSettingsContactDetails;

  @NonNull
  public final ViewEditSettingsSocialAccountsBinding viewEditSettingsSocialAccounts;

  private ActivityEditSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView logout, @NonNull Toolbar toolbar,
      @NonNull ViewEditSettingsAccountBinding viewEditSettingsAccount,
      @NonNull ViewEditSettingsBasicBinding viewEditSettingsBasic,
      @NonNull ViewEditSettingsContactDetailsBinding viewEditSettingsContactDetails,
      @NonNull ViewEditSettingsSocialAccountsBinding viewEditSettingsSocialAccounts) {
    this.rootView = rootView;
    this.container = container;
    this.logout = logout;
    this.toolbar = toolbar;
    this.viewEditSettingsAccount = viewEditSettingsAccount;
    this.viewEditSettingsBasic = viewEditSettingsBasic;
    this.viewEditSettingsContactDetails = viewEditSettingsContactDetails;
    this.viewEditSettingsSocialAccounts = viewEditSettingsSocialAccounts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException at once.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.logout;
      TextView logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Each section follows one pattern: find the section's root view by id, break out if it is
      // null, and only then bind it. This way a nested bind never receives null.
      View viewEditSettingsAccount;
      id = R.id.viewEditSettingsAccount;
      viewEditSettingsAccount = ViewBindings.findChildViewById(rootView, id);
      if (viewEditSettingsAccount == null) {
        break missingId;
      }
      // The trailing underscore separates this binding from the View local of the same name, which
      // is still in scope.
      ViewEditSettingsAccountBinding viewEditSettingsAccount_ = ViewEditSettingsAccountBinding.bind(viewEditSettingsAccount);

      View viewEditSettingsBasic;
      id = R.id.viewEditSettingsBasic;
      viewEditSettingsBasic = ViewBindings.findChildViewById(rootView, id);
      if (viewEditSettingsBasic == null) {
        break missingId;
      }
      ViewEditSettingsBasicBinding viewEditSettingsBasic_ = ViewEditSettingsBasicBinding.bind(viewEditSettingsBasic);

      View viewEditSettingsContactDetails;
      id = R.id.viewEditSettingsContactDetails;
      viewEditSettingsContactDetails = ViewBindings.findChildViewById(rootView, id);
      if (viewEditSettingsContactDetails == null) {
        break missingId;
      }
      ViewEditSettingsContactDetailsBinding viewEditSettingsContactDetails_ = ViewEditSettingsContactDetailsBinding.bind(viewEditSettingsContactDetails);

      View viewEditSettingsSocialAccounts;
      id = R.id.viewEditSettingsSocialAccounts;
      viewEditSettingsSocialAccounts = ViewBindings.findChildViewById(rootView, id);
      if (viewEditSettingsSocialAccounts == null) {
        break missingId;
      }
      ViewEditSettingsSocialAccountsBinding viewEditSettingsSocialAccounts_ = ViewEditSettingsSocialAccountsBinding.bind(viewEditSettingsSocialAccounts);

      return new ActivityEditSettingsBinding((LinearLayout) rootView, container, logout, toolbar,
          viewEditSettingsAccount_, viewEditSettingsBasic_, viewEditSettingsContactDetails_,
          viewEditSettingsSocialAccounts_);
    }
    // Suppose only the contact details section is missing. Then id holds
    // R.id.viewEditSettingsContactDetails here, and that name appears in the message, after the
    // account and basic sections have already been bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
