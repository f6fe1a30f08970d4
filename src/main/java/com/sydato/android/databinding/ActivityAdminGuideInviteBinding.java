/*
 * Binds a layout whose root is the custom AdminGuideInviteView, so the root and
 * adminGuideInviteView are one and the same view. inflate creates that view and hands it to bind,
 * which looks up no children and only casts the root.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sydato.android.R;
import com.sydato.android.admin.guideinvite.ui.AdminGuideInviteView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityAdminGuideInviteBinding implements ViewBinding {
  @NonNull
  private final AdminGuideInviteView rootView;

  @NonNull
  public final AdminGuideInviteView adminGuideInviteView;

  private ActivityAdminGuideInviteBinding(@NonNull AdminGuideInviteView rootView, @NonNull AdminGuideInviteView adminGuideInviteView) {
    this.rootView = rootView;
    this.adminGuideInviteView = adminGuideInviteView;
  }

  @Override
  @NonNull
  public AdminGuideInviteView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdminGuideInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdminGuideInviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_admin_guide_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdminGuideInviteBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check is the only thing that stops a binding
    // whose fields are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The same view fills both fields; a root of another class fails here with a
    // ClassCastException.
    return new ActivityAdminGuideInviteBinding((AdminGuideInviteView) rootView, (AdminGuideInviteView) rootView);
  }
}
