/*
 * Binds the five child views of the view_attendance_record_item layout, whose root is a
 * LinearLayout, to typed final fields. Both inflate methods build the layout and pass its root to
 * bind, and bind can also be called directly on an existing root. bind looks up each child by id
 * in a fixed order and constructs the binding only when all five are found. The first missing
 * child stops the lookups and throws a NullPointerException naming that id, so a partly filled
 * binding is never returned.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.session_verification.view.AttendanceIndicator;
import com.sydato.ui.component.CircularUserImageView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewAttendanceRecordItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AttendanceIndicator attendanceIndicator;

  @NonNull
  public final CircularUserImageView avatar;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView overflow;

  @NonNull
  public final TextView verificationInfo;

  private ViewAttendanceRecordItemBinding(@NonNull LinearLayout rootView,
      @NonNull AttendanceIndicator attendanceIndicator, @NonNull CircularUserImageView avatar,
      @NonNull TextView name, @NonNull ImageView overflow, @NonNull TextView verificationInfo) {
    this.rootView = rootView;
    this.attendanceIndicator = attendanceIndicator;
    this.avatar = avatar;
    this.name = name;
    this.overflow = overflow;
    this.verificationInfo = verificationInfo;
  }

  // Returns the concrete LinearLayout type, so callers need no cast to use layout-specific methods
  // on the root.
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAttendanceRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAttendanceRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching by hand below keeps root as the layout's own root; with true,
    // inflate would return the parent instead.
    View root = inflater.inflate(R.layout.view_attendance_record_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAttendanceRecordItemBinding bind(@NonNull View rootView) {
    // Records the id of the latest lookup so the error after the block names the child that was
    // not found.
    int id;
    // A failed lookup breaks out to the throw below, and only a full match returns from inside;
    // the lookup order decides which missing id is reported.
    missingId: {
      id = R.id.attendanceIndicator;
      AttendanceIndicator attendanceIndicator = ViewBindings.findChildViewById(rootView, id);
      if (attendanceIndicator == null) {
        break missingId;
      }

      id = R.id.avatar;
      CircularUserImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.overflow;
      ImageView overflow = ViewBindings.findChildViewById(rootView, id);
      if (overflow == null) {
        break missingId;
      }

      id = R.id.verificationInfo;
      TextView verificationInfo = ViewBindings.findChildViewById(rootView, id);
      if (verificationInfo == null) {
        break missingId;
      }

      // The cast expects the root to be a LinearLayout; any other root throws ClassCastException
      // here, after all five children were found.
      return new ViewAttendanceRecordItemBinding((LinearLayout) rootView, attendanceIndicator,
          avatar, name, overflow, verificationInfo);
    }
    // For example, if avatar is absent, the message ends with the resource name in
    // package:id/avatar form rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
