/*
 * Binds the five child views of the view_details_guest_item layout, whose root is a LinearLayout,
 * to typed fields. Both inflate methods build the layout and pass its root to bind, which looks up
 * avatar, meetingStatusImage, name, ownerBadge and title in that order. The binding is constructed
 * only when all five are found; the first missing one stops the lookups and throws a
 * NullPointerException naming its id.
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
import com.sydato.android.app.activity.guide.details.MeetingStatusImageView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewDetailsGuestItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final MeetingStatusImageView meetingStatusImage;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView ownerBadge;

  @NonNull
  public final TextView title;

  // Private, so a binding exists only after bind has found every child.
  private ViewDetailsGuestItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar, @NonNull MeetingStatusImageView meetingStatusImage, @NonNull TextView name, @NonNull TextView ownerBadge, @NonNull TextView title) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.meetingStatusImage = meetingStatusImage;
    this.name = name;
    this.ownerBadge = ownerBadge;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDetailsGuestItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDetailsGuestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so root stays the layout root; the parent, if given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.view_details_guest_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDetailsGuestItemBinding bind(@NonNull View rootView) {
    // Tracks the id of the latest lookup so the error after the block can name the missing view.
    int id;
    // Any null lookup breaks out to the throw; only a full match returns from inside. If both name
    // and title are missing, name is reported because it is checked first.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.meetingStatusImage;
      MeetingStatusImageView meetingStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (meetingStatusImage == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.ownerBadge;
      TextView ownerBadge = ViewBindings.findChildViewById(rootView, id);
      if (ownerBadge == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast expects a LinearLayout root; any other root type throws ClassCastException here,
      // after every child was found.
      return new ViewDetailsGuestItemBinding((LinearLayout) rootView, avatar, meetingStatusImage, name, ownerBadge, title);
    }
    // For example, a missing ownerBadge gives a message ending in the package:id/ownerBadge form
    // instead of the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
