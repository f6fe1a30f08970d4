/*
 * Gives typed access to the views of view_our_image_message, the row of a photo the signed-in user
 * sent: the image, its loading spinner, and the error icon with its container for a failed
 * download. bind looks up the four views under a root and throws, naming the first one it cannot
 * find; otherwise it builds the binding. inflate fills a parent with the layout and binds that
 * parent.
 */
package com.sydato.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.chat.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewOurImageMessageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout imageDownloadErrorContainer;

  @NonNull
  public final ImageView imageError;

  @NonNull
  public final ProgressBar imageLoading;

  @NonNull
  public final ImageView messageImage;

  // Reached only from bind, which passes four views it has already checked to be non-null.
  private ViewOurImageMessageBinding(@NonNull View rootView,
      @NonNull LinearLayout imageDownloadErrorContainer, @NonNull ImageView imageError,
      @NonNull ProgressBar imageLoading, @NonNull ImageView messageImage) {
    this.rootView = rootView;
    this.imageDownloadErrorContainer = imageDownloadErrorContainer;
    this.imageError = imageError;
    this.imageLoading = imageLoading;
    this.messageImage = messageImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOurImageMessageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front, because the annotation alone does not stop Java callers.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // attachToRoot defaults to true here, so the inflated views become children of parent and bind
    // then searches parent for them.
    inflater.inflate(R.layout.view_our_image_message, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewOurImageMessageBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break means a lookup failed and id names the view it was looking for;
    // falling through to the constructor means all four views were found.
    missingId: {
      id = R.id.imageDownloadErrorContainer;
      LinearLayout imageDownloadErrorContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageDownloadErrorContainer == null) {
        break missingId;
      }

      id = R.id.imageError;
      ImageView imageError = ViewBindings.findChildViewById(rootView, id);
      if (imageError == null) {
        break missingId;
      }

      id = R.id.imageLoading;
      ProgressBar imageLoading = ViewBindings.findChildViewById(rootView, id);
      if (imageLoading == null) {
        break missingId;
      }

      id = R.id.messageImage;
      ImageView messageImage = ViewBindings.findChildViewById(rootView, id);
      if (messageImage == null) {
        break missingId;
      }

      return new ViewOurImageMessageBinding(rootView, imageDownloadErrorContainer, imageError,
          imageLoading, messageImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
