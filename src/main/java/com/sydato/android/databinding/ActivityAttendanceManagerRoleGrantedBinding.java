/*
 * Holds the two required views of the role-granted layout, a dismiss button and a message text,
 * under a LinearLayout root. Both inflate methods build the layout and hand its root to bind. bind
 * looks each view up by id in a fixed order. It returns a binding only when both are found;
 * otherwise it throws a NullPointerException naming the first id it did not find.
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
import com.sydato.ui.component.ComponentButton;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityAttendanceManagerRoleGrantedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComponentButton dismiss;

  @NonNull
  public final TextView roleMessage;

  private ActivityAttendanceManagerRoleGrantedBinding(@NonNull LinearLayout rootView,
      @NonNull ComponentButton dismiss, @NonNull TextView roleMessage) {
    this.rootView = rootView;
    this.dismiss = dismiss;
    this.roleMessage = roleMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAttendanceManagerRoleGrantedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAttendanceManagerRoleGrantedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params for
    // that parent without adding it. Attaching is done below, so bind receives the layout's own
    // root in both cases.
    View root = inflater.inflate(R.layout.activity_attendance_manager_role_granted, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAttendanceManagerRoleGrantedBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the failed lookup's id,
    // skipping the return.
    missingId: {
      id = R.id.dismiss;
      ComponentButton dismiss = ViewBindings.findChildViewById(rootView, id);
      if (dismiss == null) {
        break missingId;
      }

      id = R.id.roleMessage;
      TextView roleMessage = ViewBindings.findChildViewById(rootView, id);
      if (roleMessage == null) {
        break missingId;
      }

      return new ActivityAttendanceManagerRoleGrantedBinding((LinearLayout) rootView, dismiss,
          roleMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
