/*
 * Binds the meeting status image layout to an ImageView and a ProgressBar. inflate attaches the
 * layout's views to the given parent, and bind finds the image and then the spinner under that
 * parent, throwing on the first one absent.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewMeetingStatusImageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar spinner;

  private ViewMeetingStatusImageBinding(@NonNull View rootView, @NonNull ImageView image,
      @NonNull ProgressBar spinner) {
    this.rootView = rootView;
    this.image = image;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMeetingStatusImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent, since it becomes the root that bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The views are attached to the parent, so the inflater's return value is not kept.
    inflater.inflate(R.layout.view_meeting_status_image, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMeetingStatusImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image is looked up first; if it is missing the spinner is never searched for.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.spinner;
      ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null views.
      return new ViewMeetingStatusImageBinding(rootView, image, spinner);
    }
    // Converts the failing integer ID to its resource name so the exception names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
