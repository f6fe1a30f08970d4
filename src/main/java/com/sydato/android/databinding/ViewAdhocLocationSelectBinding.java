/*
 * Gives typed access to the ten child views of the view_adhoc_location_select layout after that
 * layout has been inflated into a container the caller supplies. inflate adds the layout's
 * children to that container and passes the container itself to bind. bind looks up every required
 * id beneath it, in alphabetical order of the id names, and builds the binding only when all ten
 * are found. The first id that cannot be found ends the lookup with a NullPointerException naming
 * it, so an existing binding never holds a null view reference.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sydato.android.R;
import com.sydato.android.schedule.adhoc.view.AdHocLocationSelectItemView;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.ui.component.search.ComponentSearchView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewAdhocLocationSelectBinding implements ViewBinding {
  // The container passed to inflate or bind. It is kept as a plain View and never cast, because
  // the caller decides what kind of container holds the layout's children.
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView customLocationHeader;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final ComponentEmptyState emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView resultsHeader;

  @NonNull
  public final LinearLayout searchEmptyState;

  @NonNull
  public final TextView searchEmptyStateText;

  @NonNull
  public final ComponentSearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  // This field is typed as the app's own item view. A view with this id but of another class makes
  // the assignment in bind throw ClassCastException rather than returning null.
  @NonNull
  public final AdHocLocationSelectItemView viewAdhocLocationListItem;

  // Private, so bind is the only way to create an instance, and it calls this only after all ten
  // references have been checked for null.
  private ViewAdhocLocationSelectBinding(@NonNull View rootView, @NonNull TextView customLocationHeader, @NonNull FrameLayout emptyContainer, @NonNull ComponentEmptyState emptyView, @NonNull RecyclerView recyclerView, @NonNull TextView resultsHeader, @NonNull LinearLayout searchEmptyState, @NonNull TextView searchEmptyStateText, @NonNull ComponentSearchView searchView, @NonNull Toolbar toolbar, @NonNull AdHocLocationSelectItemView viewAdhocLocationListItem) {
    this.rootView = rootView;
    this.customLocationHeader = customLocationHeader;
    this.emptyContainer = emptyContainer;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.resultsHeader = resultsHeader;
    this.searchEmptyState = searchEmptyState;
    this.searchEmptyStateText = searchEmptyStateText;
    this.searchView = searchView;
    this.toolbar = toolbar;
    this.viewAdhocLocationListItem = viewAdhocLocationListItem;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdhocLocationSelectBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so a null parent from Java code stops here with an
    // exception named "parent" instead of failing later inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, so the new views become
    // descendants of parent and can be found from it.
    inflater.inflate(R.layout.view_adhoc_location_select, parent);
    // parent is bound as the root. Views it held before this call are searched too, and any of
    // them that carries one of these ids could be matched first.
    return bind(parent);
  }

  @NonNull
  public static ViewAdhocLocationSelectBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up at each step, so the exception after the block can name the
    // view that was missing.
    int id;
    // A null lookup jumps straight past the constructor to the throw. For example, if
    // customLocationHeader is present but emptyContainer is absent, id still holds
    // R.id.emptyContainer, so the message names it, and emptyView and the later ids are never
    // checked.
    missingId: {
      id = R.id.customLocationHeader;
      TextView customLocationHeader = ViewBindings.findChildViewById(rootView, id);
      if (customLocationHeader == null) {
        break missingId;
      }

      id = R.id.emptyContainer;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.emptyView;
      ComponentEmptyState emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.resultsHeader;
      TextView resultsHeader = ViewBindings.findChildViewById(rootView, id);
      if (resultsHeader == null) {
        break missingId;
      }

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

      id = R.id.searchView;
      ComponentSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewAdhocLocationListItem;
      AdHocLocationSelectItemView viewAdhocLocationListItem = ViewBindings.findChildViewById(rootView, id);
      if (viewAdhocLocationListItem == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned a view.
      return new ViewAdhocLocationSelectBinding(rootView, customLocationHeader, emptyContainer, emptyView, recyclerView, resultsHeader, searchEmptyState, searchEmptyStateText, searchView, toolbar, viewAdhocLocationListItem);
    }
    // getResourceName turns the numeric id into its package:type/name string, so the message shows
    // a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
