/*
 * Holds typed references to the views of a conversation-list row laid out by view_channel_item:
 * the channel name, last-sent time, user image, last message text and loading skeleton. inflate
 * puts the layout into a parent and hands that parent to bind. bind finds each view by id among
 * the views under the given root, checks that all five exist, and only then builds the instance,
 * so callers can read every public field without null checks.
 */
package com.sydato.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.chat.R;
import com.sydato.chat.conversationlist.SkeletonView;
import com.sydato.ui.component.CircularUserImageView;
import com.sydato.ui.component.DateTimeTextView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewChannelItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView channelFriendlyName;

  @NonNull
  public final DateTimeTextView channelLastSent;

  @NonNull
  public final CircularUserImageView chatUserImageView;

  @NonNull
  public final TextView lastMessageText;

  @NonNull
  public final SkeletonView loadingSkeleton;

  // Private, so an instance comes only from bind, after every view has been found.
  private ViewChannelItemBinding(@NonNull View rootView, @NonNull TextView channelFriendlyName,
      @NonNull DateTimeTextView channelLastSent, @NonNull CircularUserImageView chatUserImageView,
      @NonNull TextView lastMessageText, @NonNull SkeletonView loadingSkeleton) {
    this.rootView = rootView;
    this.channelFriendlyName = channelFriendlyName;
    this.channelLastSent = channelLastSent;
    this.chatUserImageView = chatUserImageView;
    this.lastMessageText = lastMessageText;
    this.loadingSkeleton = loadingSkeleton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  // Uses the two-argument LayoutInflater.inflate, which attaches the layout's views to parent, so
  // the binding's root is parent itself rather than a new view.
  @NonNull
  public static ViewChannelItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not checked at run time, so a null parent passed from Java fails here, before
    // anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_channel_item, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewChannelItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a view is missing it still holds that view's id for
    // the message below. For example, if channelFriendlyName is found but channelLastSent is not,
    // the error names channelLastSent.
    int id;
    missingId: {
      id = R.id.channelFriendlyName;
      TextView channelFriendlyName = ViewBindings.findChildViewById(rootView, id);
      if (channelFriendlyName == null) {
        break missingId;
      }

      id = R.id.channelLastSent;
      DateTimeTextView channelLastSent = ViewBindings.findChildViewById(rootView, id);
      if (channelLastSent == null) {
        break missingId;
      }

      id = R.id.chatUserImageView;
      CircularUserImageView chatUserImageView = ViewBindings.findChildViewById(rootView, id);
      if (chatUserImageView == null) {
        break missingId;
      }

      id = R.id.lastMessageText;
      TextView lastMessageText = ViewBindings.findChildViewById(rootView, id);
      if (lastMessageText == null) {
        break missingId;
      }

      id = R.id.loadingSkeleton;
      SkeletonView loadingSkeleton = ViewBindings.findChildViewById(rootView, id);
      if (loadingSkeleton == null) {
        break missingId;
      }

      return new ViewChannelItemBinding(rootView, channelFriendlyName, channelLastSent,
          chatUserImageView, lastMessageText, loadingSkeleton);
    }
    // Only the first missing view, in the order checked above, is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
