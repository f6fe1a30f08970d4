/*
 * Binds the guest details layout, a LinearLayout holding a RecyclerView and a "view all" text
 * inside a FrameLayout container. inflate builds the tree, optionally attaches it, and hands the
 * root to bind. bind resolves the three children in a fixed order and throws NullPointerException
 * for the first one absent. The fields are final, so the binding reflects the tree as it was when
 * bind ran.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewDetailsGuestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView viewAllGuests;

  @NonNull
  public final FrameLayout viewAllGuestsContainer;

  private ViewDetailsGuestBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TextView viewAllGuests,
      @NonNull FrameLayout viewAllGuestsContainer) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.viewAllGuests = viewAllGuests;
    this.viewAllGuestsContainer = viewAllGuestsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDetailsGuestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDetailsGuestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only uses parent for layout params. The root is added
    // below only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_details_guest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDetailsGuestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, and the first null breaks out. If both recyclerView and
      // viewAllGuests were missing, only recyclerView would be reported.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.viewAllGuests;
      TextView viewAllGuests = ViewBindings.findChildViewById(rootView, id);
      if (viewAllGuests == null) {
        break missingId;
      }

      id = R.id.viewAllGuestsContainer;
      FrameLayout viewAllGuestsContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewAllGuestsContainer == null) {
        break missingId;
      }

      // The cast is unchecked until here. A root that is not a LinearLayout throws
      // ClassCastException only after all three children were found.
      return new ViewDetailsGuestBinding((LinearLayout) rootView, recyclerView, viewAllGuests,
          viewAllGuestsContainer);
    }
    // id still holds the id of the lookup that broke out, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
