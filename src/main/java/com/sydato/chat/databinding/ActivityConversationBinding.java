/*
 * Holds typed references to the conversation screen's views: the composer, the send and attach
 * buttons, the message list, the loading bar and the typing indicator. inflate builds the
 * activity_conversation layout and hands its root to bind. bind looks up each required child by id
 * and throws with that id's resource name at the first one missing, so every field is non-null
 * once the binding is built.
 */
package com.sydato.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sydato.chat.R;
import com.sydato.chat.conversation.view.ChatEditText;
import com.sydato.chat.conversation.view.ChatFooterView;
import com.sydato.chat.conversation.view.ConversationRecyclerView;
import com.sydato.chat.conversation.view.TypingIndicatorView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityConversationBinding implements ViewBinding {
  // bind casts the root it is given, so this is always a FrameLayout; any other root type fails
  // with ClassCastException.
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView attachImage;

  @NonNull
  public final ChatFooterView composerBackground;

  @NonNull
  public final ChatEditText composerMessageText;

  @NonNull
  public final ConversationRecyclerView conversationRecyclerView;

  @NonNull
  public final ContentLoadingProgressBar loading;

  @NonNull
  public final ImageView send;

  @NonNull
  public final TypingIndicatorView typingIndicator;

  private ActivityConversationBinding(@NonNull FrameLayout rootView, @NonNull ImageView attachImage, @NonNull ChatFooterView composerBackground, @NonNull ChatEditText composerMessageText, @NonNull ConversationRecyclerView conversationRecyclerView, @NonNull ContentLoadingProgressBar loading, @NonNull ImageView send, @NonNull TypingIndicatorView typingIndicator) {
    this.rootView = rootView;
    this.attachImage = attachImage;
    this.composerBackground = composerBackground;
    this.composerMessageText = composerMessageText;
    this.conversationRecyclerView = conversationRecyclerView;
    this.loading = loading;
    this.send = send;
    this.typingIndicator = typingIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes have no container to be applied against,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root's layout parameters be made for that
    // parent without adding it. Attaching happens just below, so attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConversationBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the view that was missing.
    int id;
    // A missing child breaks out to the throw below, while finding all seven returns from inside.
    // Lookups run in field order, so the first absent one is reported.
    missingId: {
      id = R.id.attachImage;
      ImageView attachImage = ViewBindings.findChildViewById(rootView, id);
      if (attachImage == null) {
        break missingId;
      }

      id = R.id.composerBackground;
      ChatFooterView composerBackground = ViewBindings.findChildViewById(rootView, id);
      if (composerBackground == null) {
        break missingId;
      }

      id = R.id.composerMessageText;
      ChatEditText composerMessageText = ViewBindings.findChildViewById(rootView, id);
      if (composerMessageText == null) {
        break missingId;
      }

      id = R.id.conversationRecyclerView;
      ConversationRecyclerView conversationRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (conversationRecyclerView == null) {
        break missingId;
      }

      id = R.id.loading;
      ContentLoadingProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.send;
      ImageView send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.typingIndicator;
      TypingIndicatorView typingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (typingIndicator == null) {
        break missingId;
      }

      return new ActivityConversationBinding((FrameLayout) rootView, attachImage, composerBackground, composerMessageText, conversationRecyclerView, loading, send, typingIndicator);
    }
    // Turns the numeric id into its full resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
