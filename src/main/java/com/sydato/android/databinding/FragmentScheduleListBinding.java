/*
 * Binds the fragment_schedule_list layout, whose root is a ScheduleRelativeLayout. The binding has
 * no child fields, so bind only validates and wraps the root. Both inflate overloads end in bind.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydato.android.R;
import com.sydato.android.schedule.eventlist.ui.ScheduleRelativeLayout;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class FragmentScheduleListBinding implements ViewBinding {
  @NonNull
  private final ScheduleRelativeLayout rootView;

  // Keeps the custom root so getRoot can return it with its specific type and no cast by the
  // caller.
  private FragmentScheduleListBinding(@NonNull ScheduleRelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ScheduleRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // addView is reached only when attachToParent is true, and that case needs a non-null parent.
  @NonNull
  public static FragmentScheduleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_schedule_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleListBinding bind(@NonNull View rootView) {
    // No child lookups follow, so this explicit check is the only null guard before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The layout root must be a ScheduleRelativeLayout, or this cast throws
    // ClassCastException.
    return new FragmentScheduleListBinding((ScheduleRelativeLayout) rootView);
  }
}
