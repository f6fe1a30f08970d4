/*
 * Holds typed references to the automatic scan card's views: the attendance indicator image, the
 * subtitle text, the scanned user's circular avatar and that user's name. inflate adds the
 * view_session_scan_card_automatic layout to a required parent and binds against that parent, so
 * getRoot is the caller's container. bind looks each view up in turn and throws on the first one
 * that is absent, so callers never get a binding with null fields.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.ui.component.CircularUserImageView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewSessionScanCardAutomaticBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView attendanceIndicator;

  @NonNull
  public final TextView scanCardSubtitle;

  @NonNull
  public final CircularUserImageView scannedUserAvatar;

  @NonNull
  public final TextView scannedUserName;

  private ViewSessionScanCardAutomaticBinding(@NonNull View rootView,
      @NonNull ImageView attendanceIndicator, @NonNull TextView scanCardSubtitle,
      @NonNull CircularUserImageView scannedUserAvatar, @NonNull TextView scannedUserName) {
    this.rootView = rootView;
    this.attendanceIndicator = attendanceIndicator;
    this.scanCardSubtitle = scanCardSubtitle;
    this.scannedUserAvatar = scannedUserAvatar;
    this.scannedUserName = scannedUserName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSessionScanCardAutomaticBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is needed because inflate adds the layout's views to it and bind then searches it.
    // Without one there would be nothing to attach to or search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_session_scan_card_automatic, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSessionScanCardAutomaticBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. For example, if scannedUserAvatar is missing, id is
    // still R.id.scannedUserAvatar when the block breaks, and that name goes into the exception.
    int id;
    missingId: {
      id = R.id.attendanceIndicator;
      ImageView attendanceIndicator = ViewBindings.findChildViewById(rootView, id);
      if (attendanceIndicator == null) {
        break missingId;
      }

      id = R.id.scanCardSubtitle;
      TextView scanCardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (scanCardSubtitle == null) {
        break missingId;
      }

      id = R.id.scannedUserAvatar;
      CircularUserImageView scannedUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (scannedUserAvatar == null) {
        break missingId;
      }

      id = R.id.scannedUserName;
      TextView scannedUserName = ViewBindings.findChildViewById(rootView, id);
      if (scannedUserName == null) {
        break missingId;
      }

      // All four views were found, so every non-null field of the constructor is filled.
      return new ViewSessionScanCardAutomaticBinding(rootView, attendanceIndicator,
          scanCardSubtitle, scannedUserAvatar, scannedUserName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
