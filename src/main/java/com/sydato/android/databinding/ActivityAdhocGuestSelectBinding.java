/*
 * Binds the guest-selection layout, whose root is a LinearLayout holding seven child views looked
 * up by id. inflate builds the view tree and passes it to bind. bind resolves every child and
 * either returns a binding holding them or throws naming the first id it did not find. The fields
 * are final and set only in the private constructor, so a binding can only be had through inflate
 * or bind.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay;
import com.sydato.ui.component.search.ComponentSearchView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityAdhocGuestSelectBinding implements ViewBinding {
  // Kept private and exposed through getRoot(), typed as the layout's LinearLayout root.
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComponentEmptyState emptyState;

  @NonNull
  public final ComponentProgressIndeterminateOverlay loadingOverlay;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout searchEmptyState;

  @NonNull
  public final TextView searchEmptyStateText;

  @NonNull
  public final ComponentSearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityAdhocGuestSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ComponentEmptyState emptyState,
      @NonNull ComponentProgressIndeterminateOverlay loadingOverlay,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout searchEmptyState,
      @NonNull TextView searchEmptyStateText, @NonNull ComponentSearchView searchView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.loadingOverlay = loadingOverlay;
    this.recyclerView = recyclerView;
    this.searchEmptyState = searchEmptyState;
    this.searchEmptyStateText = searchEmptyStateText;
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  // Returns the same view that bind was given, after the cast to LinearLayout.
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdhocGuestSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdhocGuestSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only supplies layout params; attaching happens explicitly
    // below.
    View root = inflater.inflate(R.layout.activity_adhoc_guest_select, parent, false);
    if (attachToParent) {
      // Parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    // Even when attached, bind runs on the inflated root and not on the parent, so lookups stay
    // within this layout.
    return bind(root);
  }

  @NonNull
  public static ActivityAdhocGuestSelectBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so the error below names the view that was missing.
    int id;
    // Any missing view breaks out of this block to the throw below; a full match returns from
    // inside. Lookup order decides which missing id is reported first.
    missingId: {
      id = R.id.emptyState;
      // ViewBindings.findChildViewById searches only below rootView and never matches rootView
      // itself, so the root cannot stand in for a child id.
      ComponentEmptyState emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      ComponentProgressIndeterminateOverlay loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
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

      // The cast expects the layout's root to be a LinearLayout. A root of another type fails here
      // with a ClassCastException, but only after all seven ids were found.
      return new ActivityAdhocGuestSelectBinding((LinearLayout) rootView, emptyState,
          loadingOverlay, recyclerView, searchEmptyState, searchEmptyStateText, searchView,
          toolbar);
    }
    // Converts the numeric id into its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if the toolbar is absent, the message ends with its full resource name in the
    // form package:id/toolbar.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
