/*
 * Holds typed references to the conversation list's empty state, loading overlay and list. The
 * layout's children are inflated straight into a given parent, which then serves as the root and
 * is searched by bind. Any missing child stops binding with an exception naming its id.
 */
package com.sydato.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sydato.chat.R;
import com.sydato.chat.conversationlist.ConversationListRecyclerView;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewConversationListBinding implements ViewBinding {
  // Either the parent passed to inflate or the view passed to bind. Its type is not fixed, unlike
  // the screens whose root is cast.
  @NonNull
  private final View rootView;

  @NonNull
  public final ComponentEmptyState chatEmptyState;

  @NonNull
  public final ComponentProgressIndeterminateOverlay conversationLoadingOverlay;

  @NonNull
  public final ConversationListRecyclerView conversationRecyclerView;

  private ViewConversationListBinding(@NonNull View rootView,
      @NonNull ComponentEmptyState chatEmptyState,
      @NonNull ComponentProgressIndeterminateOverlay conversationLoadingOverlay,
      @NonNull ConversationListRecyclerView conversationRecyclerView) {
    this.rootView = rootView;
    this.chatEmptyState = chatEmptyState;
    this.conversationLoadingOverlay = conversationLoadingOverlay;
    this.conversationRecyclerView = conversationRecyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewConversationListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout needs a parent to inflate into, so a null parent fails here with an exception
    // naming it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_conversation_list, parent);
    // Inflating with a parent attaches the children to it, so the parent itself is bound rather
    // than a new view.
    return bind(parent);
  }

  @NonNull
  public static ViewConversationListBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves the missing one for the message. If
    // all three are found, the binding is returned.
    missingId: {
      id = R.id.chatEmptyState;
      ComponentEmptyState chatEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (chatEmptyState == null) {
        break missingId;
      }

      id = R.id.conversationLoadingOverlay;
      ComponentProgressIndeterminateOverlay conversationLoadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (conversationLoadingOverlay == null) {
        break missingId;
      }

      id = R.id.conversationRecyclerView;
      ConversationListRecyclerView conversationRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (conversationRecyclerView == null) {
        break missingId;
      }

      return new ViewConversationListBinding(rootView, chatEmptyState, conversationLoadingOverlay, conversationRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
