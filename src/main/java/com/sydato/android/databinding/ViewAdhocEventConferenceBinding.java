/*
 * Binds the conference layout's image and text to typed fields. The layout is inflated straight
 * into the given parent, so that parent becomes the root passed to bind, which then finds both
 * children by id inside it.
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
public final class ViewAdhocEventConferenceBinding implements ViewBinding {
  // Holds the parent passed to inflate rather than a separate root, since the layout's children
  // are added straight into it.
  @NonNull
  private final View rootView;

  @NonNull
  public final ConferenceImageView conferenceImage;

  @NonNull
  public final TextView conferenceText;

  private ViewAdhocEventConferenceBinding(@NonNull View rootView,
      @NonNull ConferenceImageView conferenceImage, @NonNull TextView conferenceText) {
    this.rootView = rootView;
    this.conferenceImage = conferenceImage;
    this.conferenceText = conferenceText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdhocEventConferenceBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because @NonNull is not enforced at runtime, and this layout cannot be
    // inflated without a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_adhoc_event_conference, parent);
    // Binds parent, so the lookups search all of parent's children, not only the ones this layout
    // added.
    return bind(parent);
  }

  @NonNull
  public static ViewAdhocEventConferenceBinding bind(@NonNull View rootView) {
    int id;
    // conferenceImage is looked up first, so it is the one named if both views are missing.
    missingId: {
      id = R.id.conferenceImage;
      ConferenceImageView conferenceImage = ViewBindings.findChildViewById(rootView, id);
      if (conferenceImage == null) {
        break missingId;
      }

      id = R.id.conferenceText;
      TextView conferenceText = ViewBindings.findChildViewById(rootView, id);
      if (conferenceText == null) {
        break missingId;
      }

      return new ViewAdhocEventConferenceBinding(rootView, conferenceImage, conferenceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
