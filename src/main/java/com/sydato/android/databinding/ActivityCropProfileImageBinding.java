/*
 * Wraps the inflated crop-profile-image layout and gives typed access to its crop view, progress
 * indicator and save button. Both inflate overloads end in bind. Callers that already hold a root
 * view can call bind directly. bind looks up each child by id and fails fast as soon as one is
 * absent.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.ui.component.ComponentButton;
import com.theartofdev.edmodo.cropper.CropImageView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityCropProfileImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final ContentLoadingProgressBar loading;

  @NonNull
  public final ComponentButton save;

  private ActivityCropProfileImageBinding(@NonNull LinearLayout rootView,
      @NonNull CropImageView cropImageView, @NonNull ContentLoadingProgressBar loading,
      @NonNull ComponentButton save) {
    this.rootView = rootView;
    this.cropImageView = cropImageView;
    this.loading = loading;
    this.save = save;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropProfileImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropProfileImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, a parent, when given, only supplies layout params, and this method
    // decides separately whether to add the view.
    View root = inflater.inflate(R.layout.activity_crop_profile_image, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, so parent must then be non-null or this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropProfileImageBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, on failure, the thrown message names the view that was
    // not found.
    int id;
    // Lookups run cropImageView, loading, then save, and each miss jumps past the return to the
    // throw, so the first absent one in that order is reported.
    missingId: {
      id = R.id.cropImageView;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.loading;
      ContentLoadingProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.save;
      ComponentButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      // The root has no lookup of its own; the cast assumes the layout's root is a LinearLayout.
      return new ActivityCropProfileImageBinding((LinearLayout) rootView, cropImageView, loading,
          save);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
