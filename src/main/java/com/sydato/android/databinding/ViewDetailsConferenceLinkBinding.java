/*
 * Binds a conference image and its link text for the view_details_conference_link layout, which is
 * inflated straight into a caller-supplied parent. That parent becomes the binding root, and bind
 * must find both views among its children, or it throws NullPointerException naming the first
 * missing id.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sydato.android.R;
import com.sydato.android.schedule.adhoc.view.ConferenceImageView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewDetailsConferenceLinkBinding implements ViewBinding {
  // Typed as plain View because it holds whatever parent or view was given, not a layout root of a
  // known type.
  @NonNull
  private final View rootView;

  @NonNull
  public final ConferenceImageView conferenceImage;

  @NonNull
  public final TextView conferenceLinkText;

  private ViewDetailsConferenceLinkBinding(@NonNull View rootView, @NonNull ConferenceImageView conferenceImage, @NonNull TextView conferenceLinkText) {
    this.rootView = rootView;
    this.conferenceImage = conferenceImage;
    this.conferenceLinkText = conferenceLinkText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDetailsConferenceLinkBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is mandatory: the layout is attached to it and it serves as the binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent; its return value is ignored and parent is bound
    // directly.
    inflater.inflate(R.layout.view_details_conference_link, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDetailsConferenceLinkBinding bind(@NonNull View rootView) {
    // Holds the latest id looked up, so the error names the view that was missing.
    int id;
    // conferenceImage is checked before conferenceLinkText, so if both are missing the error names
    // conferenceImage.
    missingId: {
      id = R.id.conferenceImage;
      ConferenceImageView conferenceImage = ViewBindings.findChildViewById(rootView, id);
      if (conferenceImage == null) {
        break missingId;
      }

      id = R.id.conferenceLinkText;
      TextView conferenceLinkText = ViewBindings.findChildViewById(rootView, id);
      if (conferenceLinkText == null) {
        break missingId;
      }

      // No cast is needed, since the root is stored as a plain View.
      return new ViewDetailsConferenceLinkBinding(rootView, conferenceImage, conferenceLinkText);
    }
    // Turns the numeric id into a name such as package:id/conferenceLinkText for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
