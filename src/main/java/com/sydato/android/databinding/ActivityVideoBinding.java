/*
 * Gives typed access to the activity_video layout's loading indicator, toolbar and video player
 * view under a LinearLayout root. inflate creates the tree and passes the root to bind. bind finds
 * the three children by id in a fixed order and builds the binding only if all exist; otherwise it
 * throws naming the first missing id.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.app.activity.video.VideoPlayerView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final VideoPlayerView videoPlayer;

  // Private, so bind is the only way in and every field is known to be non-null.
  private ActivityVideoBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar loadingView,
      @NonNull Toolbar toolbar, @NonNull VideoPlayerView videoPlayer) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.toolbar = toolbar;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the layout root is returned instead of the parent; a
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // Last id looked up; after a break it holds the missing view's id.
    int id;
    // For example, with loadingView present but toolbar absent, the break leaves id equal to
    // R.id.toolbar and the message names that resource.
    missingId: {
      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.videoPlayer;
      VideoPlayerView videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new ActivityVideoBinding((LinearLayout) rootView, loadingView, toolbar, videoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
