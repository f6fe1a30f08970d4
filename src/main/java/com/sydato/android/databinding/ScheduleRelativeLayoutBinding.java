/*
 * Binds four required children of schedule_relative_layout: an empty-state scroll view, the
 * empty-state component, a progress bar and a recycler. The layout is inflated straight into a
 * caller-supplied parent, and that parent becomes the binding root. Every lookup in bind therefore
 * runs beneath the parent itself.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.ui.component.SpaceAwareEmptyState;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ScheduleRelativeLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final NestedScrollView emptyScroll;

  @NonNull
  public final SpaceAwareEmptyState emptyState;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  private ScheduleRelativeLayoutBinding(@NonNull View rootView,
      @NonNull NestedScrollView emptyScroll, @NonNull SpaceAwareEmptyState emptyState,
      @NonNull ProgressBar progress, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.emptyScroll = emptyScroll;
    this.emptyState = emptyState;
    this.progress = progress;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleRelativeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the inflated views are added to it and bind then searches it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater adds the inflated views to parent.
    // The return value is dropped because bind works from parent.
    inflater.inflate(R.layout.schedule_relative_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static ScheduleRelativeLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first missing
    // view. For example, if emptyScroll is found but emptyState is not, the search stops there and
    // the message names emptyState.
    missingId: {
      id = R.id.emptyScroll;
      NestedScrollView emptyScroll = ViewBindings.findChildViewById(rootView, id);
      if (emptyScroll == null) {
        break missingId;
      }

      id = R.id.emptyState;
      SpaceAwareEmptyState emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new ScheduleRelativeLayoutBinding(rootView, emptyScroll, emptyState, progress,
          recycler);
    }
    // Turns the numeric id into its resource name, ending in "id/recycler" when recycler is the
    // missing view, and reports it as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
