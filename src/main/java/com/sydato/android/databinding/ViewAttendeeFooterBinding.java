/*
 * Wraps the attendee footer layout so callers get typed references instead of repeated lookups.
 * Inflate builds the tree and then calls bind. Bind finds the name text, photo and QR code image
 * below the root and stores them with the root in final fields. If a required child is absent it
 * throws NullPointerException naming that id. The root LinearLayout is exposed both by getRoot and
 * as attendeeContent.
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
import com.sydato.ui.component.CircularUserImageView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewAttendeeFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  // Same object as rootView: bind takes it by casting the root, not by a child lookup.
  @NonNull
  public final LinearLayout attendeeContent;

  @NonNull
  public final TextView attendeeName;

  @NonNull
  public final CircularUserImageView attendeePhoto;

  @NonNull
  public final ImageView attendeeQRCode;

  private ViewAttendeeFooterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout attendeeContent, @NonNull TextView attendeeName,
      @NonNull CircularUserImageView attendeePhoto, @NonNull ImageView attendeeQRCode) {
    this.rootView = rootView;
    this.attendeeContent = attendeeContent;
    this.attendeeName = attendeeName;
    this.attendeePhoto = attendeePhoto;
    this.attendeeQRCode = attendeeQRCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAttendeeFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAttendeeFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without attaching. Attaching is done below only when asked. A true flag with a null parent
    // throws on addView.
    View root = inflater.inflate(R.layout.view_attendee_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAttendeeFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken by cast because ViewBindings.findChildViewById searches only below
      // rootView, never rootView itself. A root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout attendeeContent = (LinearLayout) rootView;

      // id is set before each lookup so that after a break it names the view that failed. For
      // example, a missing photo leaves id equal to R.id.attendeePhoto.
      id = R.id.attendeeName;
      TextView attendeeName = ViewBindings.findChildViewById(rootView, id);
      if (attendeeName == null) {
        break missingId;
      }

      id = R.id.attendeePhoto;
      CircularUserImageView attendeePhoto = ViewBindings.findChildViewById(rootView, id);
      if (attendeePhoto == null) {
        break missingId;
      }

      id = R.id.attendeeQRCode;
      ImageView attendeeQRCode = ViewBindings.findChildViewById(rootView, id);
      if (attendeeQRCode == null) {
        break missingId;
      }

      return new ViewAttendeeFooterBinding((LinearLayout) rootView, attendeeContent, attendeeName,
          attendeePhoto, attendeeQRCode);
    }
    // getResourceName returns the package:type/entry form, so the message ends in something like
    // package:id/attendeePhoto.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
