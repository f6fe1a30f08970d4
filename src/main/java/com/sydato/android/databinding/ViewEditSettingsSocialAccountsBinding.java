/*
 * Binds the social-accounts section of the edit-settings screen. Its root LinearLayout doubles as
 * accountSettingsLinkedAccounts, and three EditText handles for Facebook, LinkedIn and Twitter sit
 * below it. inflate builds the tree and calls bind. bind takes the container from the root, then
 * finds each handle by id, throwing NullPointerException at the first absent one.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewEditSettingsSocialAccountsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  // The same object as rootView, taken by a cast in bind rather than by a child lookup.
  @NonNull
  public final LinearLayout accountSettingsLinkedAccounts;

  @NonNull
  public final EditText facebookHandle;

  @NonNull
  public final EditText linkedInHandle;

  @NonNull
  public final EditText twitterHandle;

  private ViewEditSettingsSocialAccountsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accountSettingsLinkedAccounts, @NonNull EditText facebookHandle,
      @NonNull EditText linkedInHandle, @NonNull EditText twitterHandle) {
    this.rootView = rootView;
    this.accountSettingsLinkedAccounts = accountSettingsLinkedAccounts;
    this.facebookHandle = facebookHandle;
    this.linkedInHandle = linkedInHandle;
    this.twitterHandle = twitterHandle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditSettingsSocialAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditSettingsSocialAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params without attaching. The addView below is the only attach and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_edit_settings_social_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditSettingsSocialAccountsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById looks only below rootView, so the container that is the root itself is
      // obtained by casting. A root of another type throws ClassCastException before any handle is
      // checked.
      LinearLayout accountSettingsLinkedAccounts = (LinearLayout) rootView;

      // id tracks the current lookup. If facebookHandle is absent, id stays R.id.facebookHandle
      // and the error names it.
      id = R.id.facebookHandle;
      EditText facebookHandle = ViewBindings.findChildViewById(rootView, id);
      if (facebookHandle == null) {
        break missingId;
      }

      id = R.id.linkedInHandle;
      EditText linkedInHandle = ViewBindings.findChildViewById(rootView, id);
      if (linkedInHandle == null) {
        break missingId;
      }

      id = R.id.twitterHandle;
      EditText twitterHandle = ViewBindings.findChildViewById(rootView, id);
      if (twitterHandle == null) {
        break missingId;
      }

      // rootView is passed twice in effect: once as the root and once, already cast, as
      // accountSettingsLinkedAccounts.
      return new ViewEditSettingsSocialAccountsBinding((LinearLayout) rootView,
          accountSettingsLinkedAccounts, facebookHandle, linkedInHandle, twitterHandle);
    }
    // Only reachable by a break, so id is the handle that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
