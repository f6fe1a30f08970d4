/*
 * View binding for the suggested-connection row layout, which is inflated straight into a given
 * parent that then serves as the binding's root. bind looks up each required child by id in a
 * fixed order, including a nested binding for the outbound-action view, and builds the binding
 * only when all are found. The first missing id is turned into its resource name and reported in a
 * NullPointerException.
 */
package com.sydato.attendees.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dd.ShadowLayout;
import com.sydato.attendees.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewSuggestedConnectionRowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ViewAttendeeItemActionOutboundSentBinding attendeeItemOutboundActionView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ShadowLayout avatarContainer;

  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView sharedInterest;

  @NonNull
  public final TextView title;

  private ViewSuggestedConnectionRowBinding(@NonNull View rootView,
      @NonNull ViewAttendeeItemActionOutboundSentBinding attendeeItemOutboundActionView,
      @NonNull ImageView avatar, @NonNull ShadowLayout avatarContainer,
      @NonNull RelativeLayout contentContainer, @NonNull TextView name,
      @NonNull TextView sharedInterest, @NonNull TextView title) {
    this.rootView = rootView;
    this.attendeeItemOutboundActionView = attendeeItemOutboundActionView;
    this.avatar = avatar;
    this.avatarContainer = avatarContainer;
    this.contentContainer = contentContainer;
    this.name = name;
    this.sharedInterest = sharedInterest;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSuggestedConnectionRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout is attached to it and the parent itself becomes
    // the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so bind then searches the
    // parent's children.
    inflater.inflate(R.layout.view_suggested_connection_row, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSuggestedConnectionRowBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id still holding the id that failed, which
    // the code after the block reports.
    missingId: {
      View attendeeItemOutboundActionView;
      id = R.id.attendeeItemOutboundActionView;
      attendeeItemOutboundActionView = ViewBindings.findChildViewById(rootView, id);
      if (attendeeItemOutboundActionView == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before the remaining lookups are
      // checked.
      ViewAttendeeItemActionOutboundSentBinding attendeeItemOutboundActionView_ = ViewAttendeeItemActionOutboundSentBinding.bind(attendeeItemOutboundActionView);

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatarContainer;
      ShadowLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      RelativeLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.sharedInterest;
      TextView sharedInterest = ViewBindings.findChildViewById(rootView, id);
      if (sharedInterest == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded.
      return new ViewSuggestedConnectionRowBinding(rootView, attendeeItemOutboundActionView_, avatar,
          avatarContainer, contentContainer, name, sharedInterest, title);
    }
    // getResourceName returns the full name in package:type/entry form, e.g. ending in
    // "id/avatar", and throws Resources.NotFoundException for an id it cannot resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
