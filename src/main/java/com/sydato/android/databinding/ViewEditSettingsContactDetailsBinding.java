/*
 * Binds the contact-details section of the edit-settings screen. It holds three EditText fields
 * (email, phone number, website) and three ImageView icons. inflate builds the tree and delegates
 * to bind. bind resolves the six children by id in a fixed order, each below the root. It throws
 * NullPointerException at the first absent id, so a binding exists only when every field is
 * non-null.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
public final class ViewEditSettingsContactDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  // Icons and inputs are separate fields. Nothing here ties an icon to its input: pairing them is
  // left to the layout and callers.
  @NonNull
  public final ImageView cloudIcon;

  @NonNull
  public final EditText email;

  @NonNull
  public final ImageView emailIcon;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final EditText phoneNumber;

  @NonNull
  public final EditText website;

  private ViewEditSettingsContactDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cloudIcon, @NonNull EditText email, @NonNull ImageView emailIcon,
      @NonNull ImageView phoneIcon, @NonNull EditText phoneNumber, @NonNull EditText website) {
    this.rootView = rootView;
    this.cloudIcon = cloudIcon;
    this.email = email;
    this.emailIcon = emailIcon;
    this.phoneIcon = phoneIcon;
    this.phoneNumber = phoneNumber;
    this.website = website;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditSettingsContactDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditSettingsContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root can be added explicitly below. That step requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_edit_settings_contact_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditSettingsContactDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Six lookups follow the same pattern. For example, if only website is missing, the first
      // five succeed and id is left at R.id.website for the error.
      id = R.id.cloudIcon;
      ImageView cloudIcon = ViewBindings.findChildViewById(rootView, id);
      if (cloudIcon == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailIcon;
      ImageView emailIcon = ViewBindings.findChildViewById(rootView, id);
      if (emailIcon == null) {
        break missingId;
      }

      id = R.id.phoneIcon;
      ImageView phoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      // Checked after phoneIcon. If both phoneIcon and phoneNumber are missing, only phoneIcon is
      // reported.
      id = R.id.phoneNumber;
      EditText phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.website;
      EditText website = ViewBindings.findChildViewById(rootView, id);
      if (website == null) {
        break missingId;
      }

      // The root cast happens after all six lookups. A non-LinearLayout root therefore surfaces as
      // ClassCastException, not as a missing-view message.
      return new ViewEditSettingsContactDetailsBinding((LinearLayout) rootView, cloudIcon, email,
          emailIcon, phoneIcon, phoneNumber, website);
    }
    // Converts the failing id into its package:id/name resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
