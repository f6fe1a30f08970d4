/*
 * Binds an avatar layout whose views are added directly into a caller-given parent, so parent is
 * the binding's root. bind then requires two ImageViews, the avatar and its change control, below
 * that parent. If either is missing, it throws NullPointerException naming it.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewEditSettingsAvatarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView editSettingsAvatar;

  @NonNull
  public final ImageView editSettingsChangeAvatar;

  private ViewEditSettingsAvatarBinding(@NonNull View rootView,
      @NonNull ImageView editSettingsAvatar, @NonNull ImageView editSettingsChangeAvatar) {
    this.rootView = rootView;
    this.editSettingsAvatar = editSettingsAvatar;
    this.editSettingsChangeAvatar = editSettingsChangeAvatar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditSettingsAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Without parent the inflated views would have nowhere to go and no root to bind against. Null
    // is rejected here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent. bind runs on parent, so any earlier child of
    // parent with a matching id could be found first.
    inflater.inflate(R.layout.view_edit_settings_avatar, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewEditSettingsAvatarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The avatar is looked up first. When both images are missing, the error names
      // editSettingsAvatar.
      id = R.id.editSettingsAvatar;
      ImageView editSettingsAvatar = ViewBindings.findChildViewById(rootView, id);
      if (editSettingsAvatar == null) {
        break missingId;
      }

      id = R.id.editSettingsChangeAvatar;
      ImageView editSettingsChangeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (editSettingsChangeAvatar == null) {
        break missingId;
      }

      // rootView is kept as a plain View, with no cast, so any parent type is accepted.
      return new ViewEditSettingsAvatarBinding(rootView, editSettingsAvatar,
          editSettingsChangeAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
