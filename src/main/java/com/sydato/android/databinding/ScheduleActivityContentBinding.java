/*
 * Binds the schedule activity content layout's views to typed fields: inflate builds the view
 * tree, and bind looks up each required child by id and casts the root to CoordinatorLayout. The
 * one-argument inflate passes no parent and does not attach. Bind fails with NullPointerException
 * naming the first missing id.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.android.R;
import com.sydato.android.schedule.picker.ui.SchedulePickerView;
import com.sydato.ui.component.SpaceAwareEmptyState;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ScheduleActivityContentBinding implements ViewBinding {
  // Root of the inflated layout, cast in bind, and returned typed as CoordinatorLayout by getRoot.
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SpaceAwareEmptyState empty;

  @NonNull
  public final FloatingActionButton meetingAdd;

  @NonNull
  public final SchedulePickerView schedulePickerView;

  @NonNull
  public final EditText searchBar;

  @NonNull
  public final ViewPager viewPager;

  private ScheduleActivityContentBinding(@NonNull CoordinatorLayout rootView, @NonNull SpaceAwareEmptyState empty, @NonNull FloatingActionButton meetingAdd, @NonNull SchedulePickerView schedulePickerView, @NonNull EditText searchBar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.empty = empty;
    this.meetingAdd = meetingAdd;
    this.schedulePickerView = schedulePickerView;
    this.searchBar = searchBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleActivityContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached, so the caller must
    // add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleActivityContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means parent only supplies layout params; attaching is done below, so bind
    // always gets the layout's own root.
    View root = inflater.inflate(R.layout.schedule_activity_content, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleActivityContentBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so the message at the end names the view that was
    // missing.
    int id;
    // Each missing child breaks to the throw. Lookup order decides which one is reported: if
    // searchBar and viewPager are both absent, only searchBar is named.
    missingId: {
      id = R.id.empty;
      SpaceAwareEmptyState empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.meetingAdd;
      FloatingActionButton meetingAdd = ViewBindings.findChildViewById(rootView, id);
      if (meetingAdd == null) {
        break missingId;
      }

      id = R.id.schedulePickerView;
      SchedulePickerView schedulePickerView = ViewBindings.findChildViewById(rootView, id);
      if (schedulePickerView == null) {
        break missingId;
      }

      id = R.id.searchBar;
      EditText searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout root is a CoordinatorLayout.
      return new ScheduleActivityContentBinding((CoordinatorLayout) rootView, empty, meetingAdd, schedulePickerView, searchBar, viewPager);
    }
    // Turns the numeric id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
