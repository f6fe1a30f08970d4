package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.schedule.picker.ui.week.WeekViewPager;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewWeekContainerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final WeekViewPager weekPagerView;

  private ViewWeekContainerBinding(@NonNull View rootView, @NonNull WeekViewPager weekPagerView) {
    this.rootView = rootView;
    this.weekPagerView = weekPagerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWeekContainerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_week_container, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewWeekContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.weekPagerView;
      WeekViewPager weekPagerView = ViewBindings.findChildViewById(rootView, id);
      if (weekPagerView == null) {
        break missingId;
      }

      return new ViewWeekContainerBinding(rootView, weekPagerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
