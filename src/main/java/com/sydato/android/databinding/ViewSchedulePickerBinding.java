/*
 * Wraps the schedule picker layout, merged into a parent the caller supplies, in seven typed child
 * views: a day tab layout, a drag handle, month, week and single-day views, a header and a bottom
 * gradient. inflate merges the children into the parent and binds the parent as root. bind can
 * also be called directly on any view that already contains these children. It resolves each id in
 * turn and throws on the first one missing, so a binding it returns never holds a null field.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;
import com.sydato.android.R;
import com.sydato.android.schedule.picker.ui.PickerGradientView;
import com.sydato.android.schedule.picker.ui.PickerHeaderView;
import com.sydato.android.schedule.picker.ui.day.SingleDayView;
import com.sydato.android.schedule.picker.ui.month.MonthContainerView;
import com.sydato.android.schedule.picker.ui.week.WeekContainerView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewSchedulePickerBinding implements ViewBinding {
  // The root is the parent given to inflate, which owns the merged children, not a view created by
  // this layout.
  @NonNull
  private final View rootView;

  @NonNull
  public final TabLayout dayTabbedView;

  // The drag handle is bound as a plain View, so only View methods are available on it without a
  // cast.
  @NonNull
  public final View dragHandle;

  @NonNull
  public final MonthContainerView monthView;

  @NonNull
  public final PickerGradientView pickerBottomGradient;

  @NonNull
  public final PickerHeaderView pickerHeaderView;

  @NonNull
  public final SingleDayView singleDayView;

  @NonNull
  public final WeekContainerView weekView;

  // The constructor is private, so instances come only from bind, after every lookup has
  // succeeded.
  private ViewSchedulePickerBinding(@NonNull View rootView, @NonNull TabLayout dayTabbedView, @NonNull View dragHandle, @NonNull MonthContainerView monthView, @NonNull PickerGradientView pickerBottomGradient, @NonNull PickerHeaderView pickerHeaderView, @NonNull SingleDayView singleDayView, @NonNull WeekContainerView weekView) {
    this.rootView = rootView;
    this.dayTabbedView = dayTabbedView;
    this.dragHandle = dragHandle;
    this.monthView = monthView;
    this.pickerBottomGradient = pickerBottomGradient;
    this.pickerHeaderView = pickerHeaderView;
    this.singleDayView = singleDayView;
    this.weekView = weekView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSchedulePickerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent is rejected up front because the layout has nowhere else to be merged.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated children to a non-null parent, which is why
    // the parent is bound next rather than a returned view.
    inflater.inflate(R.layout.view_schedule_picker, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSchedulePickerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the error path; for example, if both monthView and weekView are
    // missing, monthView is looked up first, so it is the one reported.
    missingId: {
      id = R.id.dayTabbedView;
      TabLayout dayTabbedView = ViewBindings.findChildViewById(rootView, id);
      if (dayTabbedView == null) {
        break missingId;
      }

      id = R.id.dragHandle;
      View dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.monthView;
      MonthContainerView monthView = ViewBindings.findChildViewById(rootView, id);
      if (monthView == null) {
        break missingId;
      }

      id = R.id.pickerBottomGradient;
      PickerGradientView pickerBottomGradient = ViewBindings.findChildViewById(rootView, id);
      if (pickerBottomGradient == null) {
        break missingId;
      }

      id = R.id.pickerHeaderView;
      PickerHeaderView pickerHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (pickerHeaderView == null) {
        break missingId;
      }

      id = R.id.singleDayView;
      SingleDayView singleDayView = ViewBindings.findChildViewById(rootView, id);
      if (singleDayView == null) {
        break missingId;
      }

      id = R.id.weekView;
      WeekContainerView weekView = ViewBindings.findChildViewById(rootView, id);
      if (weekView == null) {
        break missingId;
      }

      return new ViewSchedulePickerBinding(rootView, dayTabbedView, dragHandle, monthView, pickerBottomGradient, pickerHeaderView, singleDayView, weekView);
    }
    // id holds the id of the lookup that failed, and its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
