/*
 * Gives typed access to the views of view_our_text_message_in_progress, the row of a text message
 * the signed-in user is still sending: the text, its container, and the container shown when
 * sending fails. bind finds the three views under a root and builds the binding only when all of
 * them exist. inflate fills a parent with the layout and binds that parent.
 */
package com.sydato.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.chat.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewOurTextMessageInProgressBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout messageSendErrorContainer;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final FrameLayout messageTextContainer;

  // Only bind calls this, with views it has checked are non-null.
  private ViewOurTextMessageInProgressBinding(@NonNull View rootView,
      @NonNull LinearLayout messageSendErrorContainer, @NonNull TextView messageText,
      @NonNull FrameLayout messageTextContainer) {
    this.rootView = rootView;
    this.messageSendErrorContainer = messageSendErrorContainer;
    this.messageText = messageText;
    this.messageTextContainer = messageTextContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOurTextMessageInProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails on a null parent before inflating, because @NonNull does not guard calls from Java.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_our_text_message_in_progress, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewOurTextMessageInProgressBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order messageSendErrorContainer, messageText, messageTextContainer;
    // the first one that returns null ends the block with id still set to that view's id.
    missingId: {
      id = R.id.messageSendErrorContainer;
      LinearLayout messageSendErrorContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageSendErrorContainer == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.messageTextContainer;
      FrameLayout messageTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageTextContainer == null) {
        break missingId;
      }

      return new ViewOurTextMessageInProgressBinding(rootView, messageSendErrorContainer,
          messageText, messageTextContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
