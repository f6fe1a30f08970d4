/*
 * Gives typed access to the eleven child views of the view_admin_group_select layout, which is
 * inflated directly into a container the caller supplies. inflate attaches the layout's children
 * to that container and hands the container to bind. bind searches it for each required id in
 * alphabetical order of the id names and creates the binding only when every view is found. If any
 * id is absent, bind throws a NullPointerException naming the first one that failed, so the public
 * fields of a returned binding are always non-null.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.ChipGroup;
import com.sydato.android.R;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay;
import com.sydato.ui.component.ComponentSnackbar;
import com.sydato.ui.component.search.ComponentSearchView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewAdminGroupSelectBinding implements ViewBinding {
  // The caller's container, left as a plain View because the layout's children are placed into
  // whatever container was supplied, so no more specific type is assumed.
  @NonNull
  private final View rootView;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final ComponentEmptyState emptyState;

  @NonNull
  public final FrameLayout groupsContainer;

  @NonNull
  public final ComponentProgressIndeterminateOverlay loadingOverlay;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ComponentButton saveChangesButton;

  // This has the same class as emptyState but is found under its own id. The two are separate
  // views, and a layout that defines only one of them fails in bind.
  @NonNull
  public final ComponentEmptyState searchEmptyState;

  @NonNull
  public final ComponentSearchView searchView;

  @NonNull
  public final HorizontalScrollView selectedContainer;

  @NonNull
  public final ComponentSnackbar snackbar;

  @NonNull
  public final Toolbar toolbar;

  // Instances come only from bind. Several parameters share a type (two ComponentEmptyState, for
  // example), so swapping two of them in the call below would still compile but would bind the
  // wrong view.
  private ViewAdminGroupSelectBinding(@NonNull View rootView, @NonNull ChipGroup chipGroup, @NonNull ComponentEmptyState emptyState, @NonNull FrameLayout groupsContainer, @NonNull ComponentProgressIndeterminateOverlay loadingOverlay, @NonNull RecyclerView recyclerView, @NonNull ComponentButton saveChangesButton, @NonNull ComponentEmptyState searchEmptyState, @NonNull ComponentSearchView searchView, @NonNull HorizontalScrollView selectedContainer, @NonNull ComponentSnackbar snackbar, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.chipGroup = chipGroup;
    this.emptyState = emptyState;
    this.groupsContainer = groupsContainer;
    this.loadingOverlay = loadingOverlay;
    this.recyclerView = recyclerView;
    this.saveChangesButton = saveChangesButton;
    this.searchEmptyState = searchEmptyState;
    this.searchView = searchView;
    this.selectedContainer = selectedContainer;
    this.snackbar = snackbar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdminGroupSelectBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The annotation alone does not stop a Java caller from passing null, so this check gives a
    // clear exception before the inflater is reached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this inflate overload attaches the new views to parent, so they can
    // then be found from it.
    inflater.inflate(R.layout.view_admin_group_select, parent);
    // Binds parent itself. The lookups search all of its descendants, including any children it
    // had before this call.
    return bind(parent);
  }

  @NonNull
  public static ViewAdminGroupSelectBinding bind(@NonNull View rootView) {
    // Always holds the last id tried, which is the one reported if the block is left early.
    int id;
    // Any lookup that returns null breaks out to the throw. For example, if recyclerView is found
    // but saveChangesButton is not, id is R.id.saveChangesButton when the block exits, and
    // searchEmptyState and the ids after it are never tried.
    missingId: {
      id = R.id.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.emptyState;
      ComponentEmptyState emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.groupsContainer;
      FrameLayout groupsContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupsContainer == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      // If a view with this id is of a different class, the assignment here throws
      // ClassCastException instead of producing null.
      ComponentProgressIndeterminateOverlay loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.saveChangesButton;
      ComponentButton saveChangesButton = ViewBindings.findChildViewById(rootView, id);
      if (saveChangesButton == null) {
        break missingId;
      }

      id = R.id.searchEmptyState;
      ComponentEmptyState searchEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (searchEmptyState == null) {
        break missingId;
      }

      id = R.id.searchView;
      ComponentSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.selectedContainer;
      HorizontalScrollView selectedContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectedContainer == null) {
        break missingId;
      }

      id = R.id.snackbar;
      ComponentSnackbar snackbar = ViewBindings.findChildViewById(rootView, id);
      if (snackbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeeded, so no constructor argument is null.
      return new ViewAdminGroupSelectBinding(rootView, chipGroup, emptyState, groupsContainer, loadingOverlay, recyclerView, saveChangesButton, searchEmptyState, searchView, selectedContainer, snackbar, toolbar);
    }
    // Converts the int id into its package:type/name resource name so that the exception message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
