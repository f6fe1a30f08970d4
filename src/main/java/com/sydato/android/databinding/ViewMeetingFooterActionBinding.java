/*
 * Binds the meeting footer action layout, which is inflated straight into a caller-supplied
 * parent. inflate attaches the layout's children to that parent and passes the parent to bind.
 * bind finds each child by id in declaration order and returns a holder with final fields only
 * once every lookup has succeeded. The speedDialFab entry is an included layout, so bind wraps the
 * view found for it in a ViewMeetingSpeedDialFabBinding. A missing id makes bind throw a
 * NullPointerException carrying that id's resource name.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewMeetingFooterActionBinding implements ViewBinding {
  // The parent given to inflate, or the view passed to bind; this layout adds children to it and
  // has no root view of its own.
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final LinearLayout inviteeMessage;

  @NonNull
  public final FrameLayout isInviteeActions;

  @NonNull
  public final LinearLayout isOwnerActions;

  @NonNull
  public final TextView isOwnerMessage;

  @NonNull
  public final TextView organizerText;

  // A nested binding for the included layout rather than a view; bind creates it last, after all
  // plain lookups succeed.
  @NonNull
  public final ViewMeetingSpeedDialFabBinding speedDialFab;

  // Private, so instances come only from bind after every argument has been null-checked.
  private ViewMeetingFooterActionBinding(@NonNull View rootView, @NonNull ImageView avatar, @NonNull FrameLayout avatarContainer, @NonNull ImageView delete, @NonNull ImageView edit, @NonNull LinearLayout inviteeMessage, @NonNull FrameLayout isInviteeActions, @NonNull LinearLayout isOwnerActions, @NonNull TextView isOwnerMessage, @NonNull TextView organizerText, @NonNull ViewMeetingSpeedDialFabBinding speedDialFab) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarContainer = avatarContainer;
    this.delete = delete;
    this.edit = edit;
    this.inviteeMessage = inviteeMessage;
    this.isInviteeActions = isInviteeActions;
    this.isOwnerActions = isOwnerActions;
    this.isOwnerMessage = isOwnerMessage;
    this.organizerText = organizerText;
    this.speedDialFab = speedDialFab;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMeetingFooterActionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the layout cannot exist without a group to add its children to;
    // nothing is inflated when this throws.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_meeting_footer_action, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMeetingFooterActionBinding bind(@NonNull View rootView) {
    // Tracks the id of the latest lookup so the error below names the first view that was missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw; only a full set of views
    // reaches the return inside.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatarContainer;
      FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit;
      ImageView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.inviteeMessage;
      LinearLayout inviteeMessage = ViewBindings.findChildViewById(rootView, id);
      if (inviteeMessage == null) {
        break missingId;
      }

      id = R.id.isInviteeActions;
      FrameLayout isInviteeActions = ViewBindings.findChildViewById(rootView, id);
      if (isInviteeActions == null) {
        break missingId;
      }

      id = R.id.isOwnerActions;
      LinearLayout isOwnerActions = ViewBindings.findChildViewById(rootView, id);
      if (isOwnerActions == null) {
        break missingId;
      }

      id = R.id.isOwnerMessage;
      TextView isOwnerMessage = ViewBindings.findChildViewById(rootView, id);
      if (isOwnerMessage == null) {
        break missingId;
      }

      id = R.id.organizerText;
      TextView organizerText = ViewBindings.findChildViewById(rootView, id);
      if (organizerText == null) {
        break missingId;
      }

      id = R.id.speedDialFab;
      View speedDialFab = ViewBindings.findChildViewById(rootView, id);
      if (speedDialFab == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates from here unchanged.
      ViewMeetingSpeedDialFabBinding binding_speedDialFab = ViewMeetingSpeedDialFabBinding.bind(speedDialFab);

      return new ViewMeetingFooterActionBinding(rootView, avatar, avatarContainer, delete, edit, inviteeMessage, isInviteeActions, isOwnerActions, isOwnerMessage, organizerText, binding_speedDialFab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with avatar present but delete missing, id holds R.id.delete at the break, so the
    // message names delete's resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
