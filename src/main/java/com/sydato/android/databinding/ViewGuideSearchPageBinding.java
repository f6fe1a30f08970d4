/*
 * Binds the guide search page layout to typed fields for an empty-state container, its primary
 * message text and a RecyclerView. inflate attaches the layout's views to the supplied parent and
 * then calls bind on that parent. bind fetches the three views by ID in a fixed order and builds
 * the binding only when all of them are found.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewGuideSearchPageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout emptyStateContainer;

  @NonNull
  public final TextView primaryEmptyStateMsg;

  @NonNull
  public final RecyclerView recyclerView;

  private ViewGuideSearchPageBinding(@NonNull View rootView,
      @NonNull LinearLayout emptyStateContainer, @NonNull TextView primaryEmptyStateMsg,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyStateContainer = emptyStateContainer;
    this.primaryEmptyStateMsg = primaryEmptyStateMsg;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGuideSearchPageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front, since the layout is inflated straight into it and it
    // then serves as the binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_guide_search_page, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewGuideSearchPageBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value is still readable after a break.
    int id;
    missingId: {
      id = R.id.emptyStateContainer;
      LinearLayout emptyStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateContainer == null) {
        break missingId;
      }

      id = R.id.primaryEmptyStateMsg;
      TextView primaryEmptyStateMsg = ViewBindings.findChildViewById(rootView, id);
      if (primaryEmptyStateMsg == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null; the private constructor is called
      // only from here.
      return new ViewGuideSearchPageBinding(rootView, emptyStateContainer, primaryEmptyStateMsg,
          recyclerView);
    }
    // Reached only through a break, with id still holding the ID whose lookup returned null. For
    // example, if emptyStateContainer is found but primaryEmptyStateMsg is not, the message names
    // primaryEmptyStateMsg and recyclerView is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
