/*
 * Binds a short picker tab: a RelativeLayout root holding a day-of-week text, a date-number text
 * and a selection-circle image. Callers either inflate schedule_view_picker_short_tab, optionally
 * adding it to a parent, or bind a view they already hold. Both routes end in bind, which looks up
 * the three children in order and fails on the first one missing.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ScheduleViewPickerShortTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dateDayOfWeek;

  @NonNull
  public final TextView dateNumberView;

  @NonNull
  public final ImageView selectedCircle;

  private ScheduleViewPickerShortTabBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dateDayOfWeek, @NonNull TextView dateNumberView,
      @NonNull ImageView selectedCircle) {
    this.rootView = rootView;
    this.dateDayOfWeek = dateDayOfWeek;
    this.dateNumberView = dateNumberView;
    this.selectedCircle = selectedCircle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleViewPickerShortTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleViewPickerShortTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned view is the layout root
    // rather than parent. Attaching is done just below, and a true flag with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.schedule_view_picker_short_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleViewPickerShortTabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is recorded before each lookup, so after a break it still names the view that was
      // not found.
      id = R.id.dateDayOfWeek;
      TextView dateDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (dateDayOfWeek == null) {
        break missingId;
      }

      id = R.id.dateNumberView;
      TextView dateNumberView = ViewBindings.findChildViewById(rootView, id);
      if (dateNumberView == null) {
        break missingId;
      }

      id = R.id.selectedCircle;
      ImageView selectedCircle = ViewBindings.findChildViewById(rootView, id);
      if (selectedCircle == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root, so binding a view of another type throws
      // ClassCastException even when all three children exist.
      return new ScheduleViewPickerShortTabBinding((RelativeLayout) rootView, dateDayOfWeek,
          dateNumberView, selectedCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
