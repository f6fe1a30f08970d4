/*
 * Wraps the fragment_session_tools layout, exposing two TextViews for scanning an attendee code
 * and viewing the attendance record. Both inflate overloads feed the inflated root into bind. bind
 * requires both views to be present and otherwise throws with the missing resource's name. Once
 * built, the binding's fields are final and never null.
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
public final class FragmentSessionToolsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  // TextView found by its own id under the LinearLayout root, as is viewAttendanceRecord.
  @NonNull
  public final TextView scanAttendeeCode;

  @NonNull
  public final TextView viewAttendanceRecord;

  private FragmentSessionToolsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView scanAttendeeCode, @NonNull TextView viewAttendanceRecord) {
    this.rootView = rootView;
    this.scanAttendeeCode = scanAttendeeCode;
    this.viewAttendanceRecord = viewAttendanceRecord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSessionToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // Inflation never attaches directly; attachment is done through parent.addView so that bind
  // always receives the layout's own root.
  @NonNull
  public static FragmentSessionToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_session_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSessionToolsBinding bind(@NonNull View rootView) {
    int id;
    // scanAttendeeCode is checked first, so when both views are absent the exception names it and
    // not viewAttendanceRecord.
    missingId: {
      id = R.id.scanAttendeeCode;
      TextView scanAttendeeCode = ViewBindings.findChildViewById(rootView, id);
      if (scanAttendeeCode == null) {
        break missingId;
      }

      id = R.id.viewAttendanceRecord;
      TextView viewAttendanceRecord = ViewBindings.findChildViewById(rootView, id);
      if (viewAttendanceRecord == null) {
        break missingId;
      }

      // The root must be a LinearLayout here. A different root type throws ClassCastException even
      // though both children were found.
      return new FragmentSessionToolsBinding((LinearLayout) rootView, scanAttendeeCode,
          viewAttendanceRecord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
