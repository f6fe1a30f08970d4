/*
 * Binds four views of view_attendance_record_search: an empty-state container, an empty-state
 * text, a loading bar and a results recycler. The layout is inflated into a caller-supplied
 * parent, which becomes the root. bind then requires all four views to be found beneath it.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewAttendanceRecordSearchBinding implements ViewBinding {
  // The same object as the parent passed to inflate when the binding is created that way.
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout searchEmptyState;

  @NonNull
  public final TextView searchEmptyStateText;

  @NonNull
  public final ContentLoadingProgressBar searchLoading;

  @NonNull
  public final RecyclerView searchRecyclerView;

  private ViewAttendanceRecordSearchBinding(@NonNull View rootView,
      @NonNull LinearLayout searchEmptyState, @NonNull TextView searchEmptyStateText,
      @NonNull ContentLoadingProgressBar searchLoading, @NonNull RecyclerView searchRecyclerView) {
    this.rootView = rootView;
    this.searchEmptyState = searchEmptyState;
    this.searchEmptyStateText = searchEmptyStateText;
    this.searchLoading = searchLoading;
    this.searchRecyclerView = searchRecyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAttendanceRecordSearchBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent before inflating, since the layout's views go into parent and bind
    // searches parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflater's return value is unused because bind receives parent.
    inflater.inflate(R.layout.view_attendance_record_search, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAttendanceRecordSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The four lookups run in field order. The first null result breaks out with id still set to
      // that view's id.
      id = R.id.searchEmptyState;
      LinearLayout searchEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (searchEmptyState == null) {
        break missingId;
      }

      id = R.id.searchEmptyStateText;
      TextView searchEmptyStateText = ViewBindings.findChildViewById(rootView, id);
      if (searchEmptyStateText == null) {
        break missingId;
      }

      id = R.id.searchLoading;
      ContentLoadingProgressBar searchLoading = ViewBindings.findChildViewById(rootView, id);
      if (searchLoading == null) {
        break missingId;
      }

      id = R.id.searchRecyclerView;
      RecyclerView searchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchRecyclerView == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views. rootView is passed through without a
      // cast.
      return new ViewAttendanceRecordSearchBinding(rootView, searchEmptyState, searchEmptyStateText,
          searchLoading, searchRecyclerView);
    }
    // Turns the numeric id into a readable resource name and raises the failure as a
    // NullPointerException, as the other binding classes here do.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
