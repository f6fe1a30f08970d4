/*
 * Wraps the activity_space_search layout so callers reach its toolbar, app bar, search field,
 * search container and empty state through typed fields instead of repeated id lookups. Either
 * inflate overload creates the view tree and hands its root to bind. bind looks up each required
 * child by id and builds the binding only when all five are found. Every field points into the
 * same view tree whose root getRoot returns, and none can change after construction.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.android.R;
import com.sydato.android.home.searchcontainer.SearchContainer;
import com.sydato.android.spaces.view.ComponentTextFieldBoxSearchView;
import com.sydato.ui.component.ComponentEmptyState;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivitySpaceSearchBinding implements ViewBinding {
  // bind casts the passed view to CoordinatorLayout, so a layout whose root is another type fails
  // with ClassCastException.
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout searchAppBar;

  @NonNull
  public final SearchContainer searchContainer;

  @NonNull
  public final ComponentTextFieldBoxSearchView searchTextField;

  @NonNull
  public final ComponentEmptyState spaceSearchEmptyState;

  @NonNull
  public final Toolbar toolbar;

  // Private so instances come only from bind, which has already checked every argument for null.
  private ActivitySpaceSearchBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout searchAppBar, @NonNull SearchContainer searchContainer, @NonNull ComponentTextFieldBoxSearchView searchTextField, @NonNull ComponentEmptyState spaceSearchEmptyState, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.searchAppBar = searchAppBar;
    this.searchContainer = searchContainer;
    this.searchTextField = searchTextField;
    this.spaceSearchEmptyState = spaceSearchEmptyState;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpaceSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given a parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpaceSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root itself rather than the parent;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_space_search, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpaceSearchBinding bind(@NonNull View rootView) {
    // Tracks the id of the latest lookup so the error after the block can name the missing view.
    int id;
    // Lookups run in a fixed order: a null result breaks out to the throw, while finding all five
    // returns from inside the block. For example, if searchAppBar and toolbar are both absent,
    // only searchAppBar is reported.
    missingId: {
      id = R.id.searchAppBar;
      AppBarLayout searchAppBar = ViewBindings.findChildViewById(rootView, id);
      if (searchAppBar == null) {
        break missingId;
      }

      id = R.id.searchContainer;
      SearchContainer searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.searchTextField;
      ComponentTextFieldBoxSearchView searchTextField = ViewBindings.findChildViewById(rootView, id);
      if (searchTextField == null) {
        break missingId;
      }

      id = R.id.spaceSearchEmptyState;
      ComponentEmptyState spaceSearchEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (spaceSearchEmptyState == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout.
      return new ActivitySpaceSearchBinding((CoordinatorLayout) rootView, searchAppBar, searchContainer, searchTextField, spaceSearchEmptyState, toolbar);
    }
    // Turns the numeric id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
