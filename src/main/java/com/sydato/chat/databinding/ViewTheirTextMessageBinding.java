/*
 * Gives typed access to the views of view_their_text_message, the row of a text message another
 * member sent: the sender's avatar, the text in a ChatBubbleTextView and the container around it.
 * bind finds the three views under a root, throwing with the first missing id, and otherwise
 * builds the binding. inflate fills a parent with the layout and binds that parent.
 */
package com.sydato.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.chat.R;
import com.sydato.chat.conversation.view.messages.ChatBubbleTextView;
import com.sydato.ui.component.CircularUserImageView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewTheirTextMessageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CircularUserImageView messageAvatar;

  @NonNull
  public final ChatBubbleTextView messageText;

  @NonNull
  public final FrameLayout messageTextContainer;

  // Private; reached only after bind has found all three views.
  private ViewTheirTextMessageBinding(@NonNull View rootView,
      @NonNull CircularUserImageView messageAvatar, @NonNull ChatBubbleTextView messageText,
      @NonNull FrameLayout messageTextContainer) {
    this.rootView = rootView;
    this.messageAvatar = messageAvatar;
    this.messageText = messageText;
    this.messageTextContainer = messageTextContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTheirTextMessageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Stops a null parent passed from Java before inflate runs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_their_text_message, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewTheirTextMessageBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. For example, if messageAvatar and messageText exist but
    // messageTextContainer does not, the break leaves id at messageTextContainer, and that name
    // goes into the exception.
    missingId: {
      id = R.id.messageAvatar;
      CircularUserImageView messageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (messageAvatar == null) {
        break missingId;
      }

      id = R.id.messageText;
      ChatBubbleTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.messageTextContainer;
      FrameLayout messageTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageTextContainer == null) {
        break missingId;
      }

      return new ViewTheirTextMessageBinding(rootView, messageAvatar, messageText,
          messageTextContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
