/*
 * Binds the basic edit-settings form: four EditText fields (company, first name, last name,
 * position) and an EditSettingsAvatarView. inflate creates the tree, attaches it only on request,
 * and calls bind. bind checks each id in a fixed order and stops at the first absence with
 * NullPointerException. Only after all five succeed is the root cast and the binding created.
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
import com.sydato.android.feature.user.profile.edit_settings.view.EditSettingsAvatarView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewEditSettingsBasicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText company;

  // Typed as the custom avatar view class. The lookup assigns to that type, so a view of another
  // class under this id would fail with a ClassCastException instead of a missing-view error.
  @NonNull
  public final EditSettingsAvatarView editSettingsAvatarView;

  @NonNull
  public final EditText firstName;

  @NonNull
  public final EditText lastName;

  @NonNull
  public final EditText position;

  private ViewEditSettingsBasicBinding(@NonNull LinearLayout rootView, @NonNull EditText company,
      @NonNull EditSettingsAvatarView editSettingsAvatarView, @NonNull EditText firstName,
      @NonNull EditText lastName, @NonNull EditText position) {
    this.rootView = rootView;
    this.company = company;
    this.editSettingsAvatarView = editSettingsAvatarView;
    this.firstName = firstName;
    this.lastName = lastName;
    this.position = position;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditSettingsBasicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditSettingsBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes layout params only. The attach below happens only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_edit_settings_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditSettingsBasicBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order here is alphabetical, not visual. With company and lastName both missing,
      // company is reported because it is checked first.
      id = R.id.company;
      EditText company = ViewBindings.findChildViewById(rootView, id);
      if (company == null) {
        break missingId;
      }

      id = R.id.editSettingsAvatarView;
      // findChildViewById is generic, so the target type comes from this declaration. A mismatch
      // shows up as ClassCastException at this assignment.
      EditSettingsAvatarView editSettingsAvatarView = ViewBindings.findChildViewById(rootView, id);
      if (editSettingsAvatarView == null) {
        break missingId;
      }

      id = R.id.firstName;
      EditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.lastName;
      EditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.position;
      EditText position = ViewBindings.findChildViewById(rootView, id);
      if (position == null) {
        break missingId;
      }

      // The LinearLayout cast comes last. A root of another type passes every child lookup and
      // fails only here.
      return new ViewEditSettingsBasicBinding((LinearLayout) rootView, company,
          editSettingsAvatarView, firstName, lastName, position);
    }
    // id still names the lookup that failed, because each break leaves it unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
