/*
 * Holds the views of the attendance record layout: its LinearLayout root, a record search view, a
 * record view, a component search view and a toolbar. inflate builds the layout from its resource
 * and hands the root to bind. bind looks up the four child views by id in order and returns a
 * binding only when all are found. The first missing view stops the lookup and ends in a
 * NullPointerException that names its id.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.session_verification.view.AttendanceRecordSearchView;
import com.sydato.android.session_verification.view.AttendanceRecordView;
import com.sydato.ui.component.search.ComponentSearchView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityAttendanceRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  // Refers to the same view object as rootView; bind sets both from the root.
  @NonNull
  public final LinearLayout activityAttendanceRecord;

  @NonNull
  public final AttendanceRecordSearchView attendanceRecordSearchView;

  @NonNull
  public final AttendanceRecordView attendanceRecordView;

  @NonNull
  public final ComponentSearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityAttendanceRecordBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityAttendanceRecord,
      @NonNull AttendanceRecordSearchView attendanceRecordSearchView,
      @NonNull AttendanceRecordView attendanceRecordView, @NonNull ComponentSearchView searchView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityAttendanceRecord = activityAttendanceRecord;
    this.attendanceRecordSearchView = attendanceRecordSearchView;
    this.attendanceRecordView = attendanceRecordView;
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAttendanceRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAttendanceRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_attendance_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  // Expects rootView to be a LinearLayout. It is cast before any lookup, so a root of any other
  // type throws ClassCastException straight away.
  @NonNull
  public static ActivityAttendanceRecordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LinearLayout activityAttendanceRecord = (LinearLayout) rootView;

      // Lookups run in this order. If both the record search view and the toolbar are missing, the
      // exception names the record search view.
      id = R.id.attendanceRecordSearchView;
      AttendanceRecordSearchView attendanceRecordSearchView = ViewBindings.findChildViewById(rootView, id);
      if (attendanceRecordSearchView == null) {
        break missingId;
      }

      id = R.id.attendanceRecordView;
      AttendanceRecordView attendanceRecordView = ViewBindings.findChildViewById(rootView, id);
      if (attendanceRecordView == null) {
        break missingId;
      }

      id = R.id.searchView;
      ComponentSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAttendanceRecordBinding((LinearLayout) rootView, activityAttendanceRecord,
          attendanceRecordSearchView, attendanceRecordView, searchView, toolbar);
    }
    // id still holds the lookup that failed, so the message names that view. For example, it ends
    // in ":id/searchView" when only the search view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
