/*
 * Gives typed access to the views of view_our_image_message_in_progress, the row of a photo the
 * signed-in user is still uploading: the image in its container, a determinate and an
 * indeterminate progress bar, and the container shown when the upload fails. inflate adds the
 * layout to a parent and binds that parent. bind finds all five views under a root, or throws with
 * the resource name of the first missing one.
 */
package com.sydato.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
public final class ViewOurImageMessageInProgressBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout imageUploadErrorContainer;

  @NonNull
  public final ProgressBar indeterminateUploadProgress;

  @NonNull
  public final ImageView messageImage;

  @NonNull
  public final FrameLayout messageImageContainer;

  @NonNull
  public final ProgressBar uploadProgress;

  // Private; every argument comes from bind after its null check, so all fields are set.
  private ViewOurImageMessageInProgressBinding(@NonNull View rootView,
      @NonNull LinearLayout imageUploadErrorContainer,
      @NonNull ProgressBar indeterminateUploadProgress, @NonNull ImageView messageImage,
      @NonNull FrameLayout messageImageContainer, @NonNull ProgressBar uploadProgress) {
    this.rootView = rootView;
    this.imageUploadErrorContainer = imageUploadErrorContainer;
    this.indeterminateUploadProgress = indeterminateUploadProgress;
    this.messageImage = messageImage;
    this.messageImageContainer = messageImageContainer;
    this.uploadProgress = uploadProgress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOurImageMessageInProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's views are attached to parent, so getRoot on the result returns parent rather
    // than a view of the layout.
    inflater.inflate(R.layout.view_our_image_message_in_progress, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewOurImageMessageInProgressBinding bind(@NonNull View rootView) {
    // Each lookup first stores its id, so after a break id points at the view that was not found.
    // For example, a missing uploadProgress is checked last and is reported only when the other
    // four views exist.
    int id;
    missingId: {
      id = R.id.imageUploadErrorContainer;
      LinearLayout imageUploadErrorContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageUploadErrorContainer == null) {
        break missingId;
      }

      id = R.id.indeterminateUploadProgress;
      ProgressBar indeterminateUploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (indeterminateUploadProgress == null) {
        break missingId;
      }

      id = R.id.messageImage;
      ImageView messageImage = ViewBindings.findChildViewById(rootView, id);
      if (messageImage == null) {
        break missingId;
      }

      id = R.id.messageImageContainer;
      FrameLayout messageImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageImageContainer == null) {
        break missingId;
      }

      id = R.id.uploadProgress;
      ProgressBar uploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgress == null) {
        break missingId;
      }

      return new ViewOurImageMessageInProgressBinding(rootView, imageUploadErrorContainer,
          indeterminateUploadProgress, messageImage, messageImageContainer, uploadProgress);
    }
    // getResourceName gives the full name in the form package:id/entry, so the message says which
    // id is missing instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
