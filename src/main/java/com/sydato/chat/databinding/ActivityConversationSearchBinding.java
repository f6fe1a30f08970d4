/*
 * Holds typed references to the conversation search screen's views: the search field, the results
 * list, the loading bar and the empty-state container. inflate builds activity_conversation_search
 * and passes the root to bind. bind requires all four children and throws naming the first absent
 * id. The root must be a LinearLayout for the cast in bind.
 */
package com.sydato.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sydato.chat.R;
import com.sydato.chat.conversationlist.ConversationListRecyclerView;
import com.sydato.ui.component.search.ComponentSearchView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityConversationSearchBinding implements ViewBinding {
  // Cast from the view given to bind, so that view must be a LinearLayout.
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConversationListRecyclerView conversationList;

  @NonNull
  public final ContentLoadingProgressBar loading;

  @NonNull
  public final LinearLayout searchEmptyState;

  @NonNull
  public final ComponentSearchView searchView;

  private ActivityConversationSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ConversationListRecyclerView conversationList,
      @NonNull ContentLoadingProgressBar loading,
      @NonNull LinearLayout searchEmptyState,
      @NonNull ComponentSearchView searchView) {
    this.rootView = rootView;
    this.conversationList = conversationList;
    this.loading = loading;
    this.searchEmptyState = searchEmptyState;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConversationSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds an unattached instance; the root's own layout attributes have no parent to apply
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConversationSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root gets layout parameters for parent without being added.
    // The explicit addView then attaches it, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_conversation_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConversationSearchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and id keeps the last one tried, so the exception names the first
    // missing view. A complete set returns from inside the block.
    missingId: {
      id = R.id.conversationList;
      ConversationListRecyclerView conversationList = ViewBindings.findChildViewById(rootView, id);
      if (conversationList == null) {
        break missingId;
      }

      id = R.id.loading;
      ContentLoadingProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.searchEmptyState;
      LinearLayout searchEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (searchEmptyState == null) {
        break missingId;
      }

      id = R.id.searchView;
      ComponentSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded.
      return new ActivityConversationSearchBinding((LinearLayout) rootView, conversationList, loading, searchEmptyState, searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
