/*
 * Binds the download_button layout, a FrameLayout holding a ComponentButton and a ProgressBar.
 * Both children are looked up by id in bind, which every inflate path goes through. The binding
 * cannot be built unless both views exist, so its non-null fields can be used directly.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.ui.component.ComponentButton;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class DownloadButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  // Button child found by R.id.download; its declared type must match the layout's view class, or
  // the generic lookup result fails its cast.
  @NonNull
  public final ComponentButton download;

  @NonNull
  public final ProgressBar progressBar;

  private DownloadButtonBinding(@NonNull FrameLayout rootView, @NonNull ComponentButton download,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.download = download;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // The single-argument overload passes a null parent and false, so its root gets no layout params
  // from a parent.
  @NonNull
  public static DownloadButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.download_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadButtonBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing view. For example, if download is absent, progressBar is
    // never searched and the message names download.
    missingId: {
      id = R.id.download;
      ComponentButton download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root passed in must be a FrameLayout, or this cast throws after both children were
      // found.
      return new DownloadButtonBinding((FrameLayout) rootView, download, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
