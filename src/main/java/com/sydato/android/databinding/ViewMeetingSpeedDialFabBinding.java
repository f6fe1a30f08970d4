/*
 * Wraps the speed dial layout, whose root is a FrameLayout holding one MeetingSpeedDialView, in
 * typed fields. Callers either inflate the layout, optionally attaching it to a parent, or pass an
 * already inflated root to bind. Both paths end in bind, which finds the child by id and throws if
 * it is absent.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.action.MeetingSpeedDialView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewMeetingSpeedDialFabBinding implements ViewBinding {
  // The layout's own top view is the root; bind casts it to FrameLayout, so binding a root of any
  // other type fails with a ClassCastException.
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MeetingSpeedDialView meetingStatusSpeedDial;

  private ViewMeetingSpeedDialFabBinding(@NonNull FrameLayout rootView, @NonNull MeetingSpeedDialView meetingStatusSpeedDial) {
    this.rootView = rootView;
    this.meetingStatusSpeedDial = meetingStatusSpeedDial;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMeetingSpeedDialFabBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout gets no parent layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMeetingSpeedDialFabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached lets the parent supply only layout params, so the returned root is the
    // inflated view rather than the parent.
    View root = inflater.inflate(R.layout.view_meeting_speed_dial_fab, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMeetingSpeedDialFabBinding bind(@NonNull View rootView) {
    int id;
    // If the one lookup fails, control breaks out to the error path; otherwise it returns from
    // inside the block.
    missingId: {
      id = R.id.meetingStatusSpeedDial;
      MeetingSpeedDialView meetingStatusSpeedDial = ViewBindings.findChildViewById(rootView, id);
      if (meetingStatusSpeedDial == null) {
        break missingId;
      }

      return new ViewMeetingSpeedDialFabBinding((FrameLayout) rootView, meetingStatusSpeedDial);
    }
    // id still holds the failed lookup's id, which is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
