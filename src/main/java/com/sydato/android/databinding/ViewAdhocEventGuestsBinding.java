/*
 * Binds the view_adhoc_event_guests layout: a LinearLayout root with two texts, a recycler and a
 * nested LinearLayout. inflate builds the layout and hands its root to bind, which resolves the
 * four children in a fixed order. bind can also be called directly on an existing view.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public final class ViewAdhocEventGuestsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addGuestsText;

  @NonNull
  public final TextView guestInfoText;

  @NonNull
  public final RecyclerView recyclerView;

  // A LinearLayout child separate from the root, found by id like the other fields.
  @NonNull
  public final LinearLayout selectGuests;

  private ViewAdhocEventGuestsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addGuestsText, @NonNull TextView guestInfoText,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout selectGuests) {
    this.rootView = rootView;
    this.addGuestsText = addGuestsText;
    this.guestInfoText = guestInfoText;
    this.recyclerView = recyclerView;
    this.selectGuests = selectGuests;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdhocEventGuestsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdhocEventGuestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the layout root's attributes produce matching layout params. The
    // view is attached below if requested.
    View root = inflater.inflate(R.layout.view_adhoc_event_guests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdhocEventGuestsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, so only a full set
    // of four views reaches the constructor.
    missingId: {
      id = R.id.addGuestsText;
      TextView addGuestsText = ViewBindings.findChildViewById(rootView, id);
      if (addGuestsText == null) {
        break missingId;
      }

      id = R.id.guestInfoText;
      TextView guestInfoText = ViewBindings.findChildViewById(rootView, id);
      if (guestInfoText == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // The generic result is cast to RecyclerView at this assignment. A view with this id but of
      // another type throws ClassCastException instead of yielding null.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.selectGuests;
      LinearLayout selectGuests = ViewBindings.findChildViewById(rootView, id);
      if (selectGuests == null) {
        break missingId;
      }

      return new ViewAdhocEventGuestsBinding((LinearLayout) rootView, addGuestsText, guestInfoText,
          recyclerView, selectGuests);
    }
    // Reached only through a break, with id holding the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
