/*
 * View binding for the suggested-connection item layout, whose root is itself a
 * SuggestedConnectionCardView with no child views bound. inflate never attaches during inflation,
 * adds the root to the parent afterwards only when asked, and then wraps it through bind.
 */
package com.sydato.attendees.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydato.attendees.R;
import com.sydato.attendees.suggestedconnections.SuggestedConnectionCardView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewSuggestedConnectionItemBinding implements ViewBinding {
  @NonNull
  private final SuggestedConnectionCardView rootView;

  private ViewSuggestedConnectionItemBinding(@NonNull SuggestedConnectionCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SuggestedConnectionCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSuggestedConnectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSuggestedConnectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets it supply layout params without adding the view;
    // when attachToParent is true the parent must be non-null.
    View root = inflater.inflate(R.layout.view_suggested_connection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSuggestedConnectionItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException if the view is not a SuggestedConnectionCardView, such as
    // a root from another layout passed to bind.
    return new ViewSuggestedConnectionItemBinding((SuggestedConnectionCardView) rootView);
  }
}
