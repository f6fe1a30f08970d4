/*
 * Binds a layout whose root is the custom AdminGroupSelectView itself, so the binding holds one
 * view under two names: the root and adminGroupSelectView. inflate creates the view and passes it
 * to bind, which does no id lookup and only casts.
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
import com.sydato.android.admin.guideinvite.ui.AdminGroupSelectView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityAdminGroupSelectBinding implements ViewBinding {
  @NonNull
  private final AdminGroupSelectView rootView;

  @NonNull
  public final AdminGroupSelectView adminGroupSelectView;

  private ActivityAdminGroupSelectBinding(@NonNull AdminGroupSelectView rootView, @NonNull AdminGroupSelectView adminGroupSelectView) {
    this.rootView = rootView;
    this.adminGroupSelectView = adminGroupSelectView;
  }

  @Override
  @NonNull
  public AdminGroupSelectView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdminGroupSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdminGroupSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_admin_group_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdminGroupSelectBinding bind(@NonNull View rootView) {
    // Without this check, a null root would cast without error and yield a binding whose two
    // fields are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other class fails here with a ClassCastException.
    return new ActivityAdminGroupSelectBinding((AdminGroupSelectView) rootView, (AdminGroupSelectView) rootView);
  }
}
