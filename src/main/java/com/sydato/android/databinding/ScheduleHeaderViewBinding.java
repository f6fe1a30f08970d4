/*
 * Wraps the schedule_header_view layout, exposing a month label and a nested binding for the
 * included week picker header. Callers inflate the layout or bind an existing root, and both paths
 * end in bind. bind looks up the month label first. It then finds the included header by id and
 * passes it to SchedulePickerHeaderBinding.bind, and throws naming the first view it cannot find.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
public final class ScheduleHeaderViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView monthLabel;

  // Binding for the included week header; its children are accessed through this object rather
  // than directly.
  @NonNull
  public final SchedulePickerHeaderBinding weekHeaderView;

  private ScheduleHeaderViewBinding(@NonNull LinearLayout rootView, @NonNull TextView monthLabel,
      @NonNull SchedulePickerHeaderBinding weekHeaderView) {
    this.rootView = rootView;
    this.monthLabel = monthLabel;
    this.weekHeaderView = weekHeaderView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.schedule_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleHeaderViewBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out here, leaving id set to the view that was missing so the message
    // can name it.
    missingId: {
      id = R.id.monthLabel;
      TextView monthLabel = ViewBindings.findChildViewById(rootView, id);
      if (monthLabel == null) {
        break missingId;
      }

      // Declared as View because the include's root only becomes typed once it is wrapped by its
      // own binding.
      View weekHeaderView;
      id = R.id.weekHeaderView;
      weekHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (weekHeaderView == null) {
        break missingId;
      }
      // A failure inside the nested bind propagates from this call, after monthLabel has already
      // been found.
      SchedulePickerHeaderBinding weekHeaderView_ = SchedulePickerHeaderBinding.bind(weekHeaderView);

      // Requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException at this cast.
      return new ScheduleHeaderViewBinding((LinearLayout) rootView, monthLabel, weekHeaderView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
