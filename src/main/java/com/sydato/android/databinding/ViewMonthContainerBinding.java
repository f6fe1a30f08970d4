/*
 * Merges a layout's children straight into a parent the caller supplies and exposes its single
 * MonthViewPager as a typed field. inflate adds the children to the parent and then binds the
 * parent itself, so the parent becomes the root. bind throws if the pager is not found beneath
 * that root.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.schedule.picker.ui.month.MonthViewPager;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewMonthContainerBinding implements ViewBinding {
  // The root is the parent passed to inflate, not a view from the layout, so it is typed as a
  // plain View.
  @NonNull
  private final View rootView;

  @NonNull
  public final MonthViewPager monthPagerView;

  private ViewMonthContainerBinding(@NonNull View rootView, @NonNull MonthViewPager monthPagerView) {
    this.rootView = rootView;
    this.monthPagerView = monthPagerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonthContainerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Inflation into the parent always happens, so a null parent is rejected before any work is
    // done.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_month_container, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMonthContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.monthPagerView;
      MonthViewPager monthPagerView = ViewBindings.findChildViewById(rootView, id);
      if (monthPagerView == null) {
        break missingId;
      }

      return new ViewMonthContainerBinding(rootView, monthPagerView);
    }
    // The numeric id of the failed lookup is turned into its resource name so the error says which
    // view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
