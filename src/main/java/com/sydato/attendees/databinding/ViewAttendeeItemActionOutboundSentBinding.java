// View binding for view_attendee_item_action_outbound_sent, in the generator's form.
package com.sydato.attendees.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sydato.attendees.AttendeeItemOutboundActionView;
import com.sydato.attendees.R;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.SpinnerButtonLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Holds the three action views of the sent-request layout. Its root must be an
 * AttendeeItemOutboundActionView, because bind casts the inflated root to that type.
 */
public final class ViewAttendeeItemActionOutboundSentBinding implements ViewBinding {
  @NonNull
  private final AttendeeItemOutboundActionView rootView;

  @NonNull
  public final SpinnerButtonLayout cancelAction;

  @NonNull
  public final SpinnerButtonLayout connectAction;

  @NonNull
  public final ComponentButton connected;

  private ViewAttendeeItemActionOutboundSentBinding(@NonNull AttendeeItemOutboundActionView rootView,
      @NonNull SpinnerButtonLayout cancelAction, @NonNull SpinnerButtonLayout connectAction,
      @NonNull ComponentButton connected) {
    this.rootView = rootView;
    this.cancelAction = cancelAction;
    this.connectAction = connectAction;
    this.connected = connected;
  }

  @Override
  @NonNull
  public AttendeeItemOutboundActionView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAttendeeItemActionOutboundSentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller adds the root view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAttendeeItemActionOutboundSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, then adds the root view only when attachToParent is true.
    // In that case a parent is needed, since addView is called on it.
    View root = inflater.inflate(R.layout.view_attendee_item_action_outbound_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAttendeeItemActionOutboundSentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so a break leaves id on the first view not found.
    // The order of checks is cancelAction, then connectAction, then connected.
    missingId: {
      id = R.id.cancelAction;
      SpinnerButtonLayout cancelAction = ViewBindings.findChildViewById(rootView, id);
      if (cancelAction == null) {
        break missingId;
      }

      id = R.id.connectAction;
      SpinnerButtonLayout connectAction = ViewBindings.findChildViewById(rootView, id);
      if (connectAction == null) {
        break missingId;
      }

      id = R.id.connected;
      ComponentButton connected = ViewBindings.findChildViewById(rootView, id);
      if (connected == null) {
        break missingId;
      }

      // Reached only when all three views exist. A root that is not an
      // AttendeeItemOutboundActionView fails here with a ClassCastException.
      return new ViewAttendeeItemActionOutboundSentBinding((AttendeeItemOutboundActionView) rootView,
          cancelAction, connectAction, connected);
    }
    // Turns the missing id into its resource name, so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
