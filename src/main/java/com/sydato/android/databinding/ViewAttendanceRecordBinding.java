/*
 * Binds eight children of view_attendance_record, inflated straight into a caller-supplied parent
 * that then acts as the binding root. The views are a swipe refresh layout, a recycler, a loading
 * bar, a footer, a manual verification button, an empty-state container, a capacity view and an
 * empty-state component. bind looks up each id beneath the root in a fixed order and throws as
 * soon as one is absent. A binding therefore exists only when all eight views are present.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.session_verification.view.capacity.AttendanceRecordScanCapacityView;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.SpaceAwareEmptyState;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewAttendanceRecordBinding implements ViewBinding {
  // The parent supplied to inflate, or the view given to bind. No separate child is created to
  // serve as root.
  @NonNull
  private final View rootView;

  @NonNull
  public final SpaceAwareEmptyState emptyState;

  // Typed as the app's own capacity view class, so a view with this id of any other class fails
  // the lookup's cast.
  @NonNull
  public final AttendanceRecordScanCapacityView emptyStateCapacityView;

  @NonNull
  public final LinearLayout emptyStateContainer;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final ContentLoadingProgressBar loading;

  @NonNull
  public final ComponentButton manuallyVerifyUser;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private ViewAttendanceRecordBinding(@NonNull View rootView,
      @NonNull SpaceAwareEmptyState emptyState,
      @NonNull AttendanceRecordScanCapacityView emptyStateCapacityView,
      @NonNull LinearLayout emptyStateContainer, @NonNull LinearLayout footer,
      @NonNull ContentLoadingProgressBar loading, @NonNull ComponentButton manuallyVerifyUser,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.emptyStateCapacityView = emptyStateCapacityView;
    this.emptyStateContainer = emptyStateContainer;
    this.footer = footer;
    this.loading = loading;
    this.manuallyVerifyUser = manuallyVerifyUser;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAttendanceRecordBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent cannot be null here because the layout's views are added to it and bind then searches
    // it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root attaches the views to parent. The result is not needed
    // because bind is given parent.
    inflater.inflate(R.layout.view_attendance_record, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAttendanceRecordBinding bind(@NonNull View rootView) {
    int id;
    // id always names the lookup in progress, so a break reports the view that failed. For
    // example, if the first five lookups succeed and manuallyVerifyUser is missing, the message
    // names manuallyVerifyUser and the last two lookups never run.
    missingId: {
      id = R.id.emptyState;
      SpaceAwareEmptyState emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.emptyStateCapacityView;
      // The lookup is generic, so the cast to AttendanceRecordScanCapacityView happens at this
      // assignment.
      AttendanceRecordScanCapacityView emptyStateCapacityView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateCapacityView == null) {
        break missingId;
      }

      id = R.id.emptyStateContainer;
      LinearLayout emptyStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateContainer == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.loading;
      ContentLoadingProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.manuallyVerifyUser;
      ComponentButton manuallyVerifyUser = ViewBindings.findChildViewById(rootView, id);
      if (manuallyVerifyUser == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root is kept as a plain View, so it is passed on without a cast.
      return new ViewAttendanceRecordBinding(rootView, emptyState, emptyStateCapacityView,
          emptyStateContainer, footer, loading, manuallyVerifyUser, recyclerView,
          swipeRefreshLayout);
    }
    // Only a break reaches this point, since a completed block has already returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
