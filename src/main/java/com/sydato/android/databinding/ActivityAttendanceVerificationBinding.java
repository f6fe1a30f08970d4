/*
 * Binds the attendance verification screen's layout to typed fields. inflate builds the view tree
 * from the layout resource, can add it to a parent, and hands it to bind. bind looks up each
 * required child by id and passes the results to the private constructor, and it can also be
 * called on a tree inflated elsewhere. The root FrameLayout doubles as attendanceVerificationView.
 * The included manual scan card is wrapped in its own ViewSessionScanCardManualBinding rather than
 * exposed as a raw view. A child not found by id ends binding with an exception, so a returned
 * binding has every looked-up view.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.qrscanner.QRScannerView;
import com.sydato.android.session_verification.view.AutomaticVerificationCard;
import com.sydato.android.session_verification.view.CameraPermissionOverlay;
import com.sydato.android.session_verification.view.FlashToggleView;
import com.sydato.android.session_verification.view.capacity.ScanSessionCapacityView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityAttendanceVerificationBinding implements ViewBinding {
  // Root of the inflated tree, returned by getRoot; it is the same object as
  // attendanceVerificationView.
  @NonNull
  private final FrameLayout rootView;

  // Not found by id: bind fills this by casting the root itself.
  @NonNull
  public final FrameLayout attendanceVerificationView;

  @NonNull
  public final AutomaticVerificationCard automaticVerificationCard;

  @NonNull
  public final ScanSessionCapacityView capacityContainer;

  @NonNull
  public final View errorScrim;

  @NonNull
  public final ContentLoadingProgressBar loading;

  @NonNull
  public final CameraPermissionOverlay permissionOverlay;

  // A binding object for the included card, not a view; the card's own view comes from its
  // getRoot.
  @NonNull
  public final ViewSessionScanCardManualBinding scanCardManual;

  @NonNull
  public final ImageView scanClose;

  @NonNull
  public final TextView scanSubtitle;

  @NonNull
  public final QRScannerView scannerView;

  @NonNull
  public final View successScrim;

  @NonNull
  public final FlashToggleView toggleFlash;

  // Private, so bind is the only way to get an instance, and bind calls it only after every lookup
  // has found its view.
  private ActivityAttendanceVerificationBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout attendanceVerificationView,
      @NonNull AutomaticVerificationCard automaticVerificationCard,
      @NonNull ScanSessionCapacityView capacityContainer, @NonNull View errorScrim,
      @NonNull ContentLoadingProgressBar loading,
      @NonNull CameraPermissionOverlay permissionOverlay,
      @NonNull ViewSessionScanCardManualBinding scanCardManual, @NonNull ImageView scanClose,
      @NonNull TextView scanSubtitle, @NonNull QRScannerView scannerView,
      @NonNull View successScrim, @NonNull FlashToggleView toggleFlash) {
    this.rootView = rootView;
    this.attendanceVerificationView = attendanceVerificationView;
    this.automaticVerificationCard = automaticVerificationCard;
    this.capacityContainer = capacityContainer;
    this.errorScrim = errorScrim;
    this.loading = loading;
    this.permissionOverlay = permissionOverlay;
    this.scanCardManual = scanCardManual;
    this.scanClose = scanClose;
    this.scanSubtitle = scanSubtitle;
    this.scannerView = scannerView;
    this.successScrim = successScrim;
    this.toggleFlash = toggleFlash;
  }

  // Narrows the View return type of ViewBinding's getRoot to FrameLayout, so callers need no cast.
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  // Shortcut with no parent: the root gets no parent-made layout params and is left detached for
  // the caller to place.
  @NonNull
  public static ActivityAttendanceVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAttendanceVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only supplies layout params; attaching happens explicitly
    // below.
    View root = inflater.inflate(R.layout.activity_attendance_verification, parent, false);
    if (attachToParent) {
      // Parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    // bind still runs after addView, so if a view is missing the exception comes after the root
    // has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityAttendanceVerificationBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so the error below names the view that was missing.
    int id;
    // Any missing view breaks out of this block to the throw below; a full match returns from
    // inside. Lookup order decides which missing id is reported first.
    missingId: {
      // The cast comes before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException instead of the missing-view error.
      FrameLayout attendanceVerificationView = (FrameLayout) rootView;

      // Example: if the card is absent, id still holds R.id.automaticVerificationCard at the
      // break. The message then ends with its resource name, in the form
      // package:id/automaticVerificationCard.
      id = R.id.automaticVerificationCard;
      AutomaticVerificationCard automaticVerificationCard = ViewBindings.findChildViewById(rootView, id);
      if (automaticVerificationCard == null) {
        break missingId;
      }

      id = R.id.capacityContainer;
      ScanSessionCapacityView capacityContainer = ViewBindings.findChildViewById(rootView, id);
      if (capacityContainer == null) {
        break missingId;
      }

      id = R.id.errorScrim;
      View errorScrim = ViewBindings.findChildViewById(rootView, id);
      if (errorScrim == null) {
        break missingId;
      }

      id = R.id.loading;
      ContentLoadingProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.permissionOverlay;
      CameraPermissionOverlay permissionOverlay = ViewBindings.findChildViewById(rootView, id);
      if (permissionOverlay == null) {
        break missingId;
      }

      // Kept as a plain View because only the nested bind below uses it.
      View scanCardManual;
      id = R.id.scanCardManual;
      scanCardManual = ViewBindings.findChildViewById(rootView, id);
      if (scanCardManual == null) {
        break missingId;
      }
      // The included view gets its own binding, which can throw if its own children are missing.
      ViewSessionScanCardManualBinding scanCardManual_ = ViewSessionScanCardManualBinding.bind(scanCardManual);

      // An exception from the nested bind above leaves this block directly, so its message names
      // the card's missing child rather than an id from this list.
      id = R.id.scanClose;
      ImageView scanClose = ViewBindings.findChildViewById(rootView, id);
      if (scanClose == null) {
        break missingId;
      }

      id = R.id.scanSubtitle;
      TextView scanSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (scanSubtitle == null) {
        break missingId;
      }

      id = R.id.scannerView;
      QRScannerView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      id = R.id.successScrim;
      View successScrim = ViewBindings.findChildViewById(rootView, id);
      if (successScrim == null) {
        break missingId;
      }

      id = R.id.toggleFlash;
      FlashToggleView toggleFlash = ViewBindings.findChildViewById(rootView, id);
      if (toggleFlash == null) {
        break missingId;
      }

      // Arguments are matched by position. errorScrim and successScrim are both plain View, so
      // swapping them would still compile and bind the wrong views.
      return new ActivityAttendanceVerificationBinding((FrameLayout) rootView,
          attendanceVerificationView, automaticVerificationCard, capacityContainer, errorScrim,
          loading, permissionOverlay, scanCardManual_, scanClose, scanSubtitle, scannerView,
          successScrim, toggleFlash);
    }
    // Converts the numeric id into its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown although nothing null was dereferenced; the resource name
    // in the message identifies the view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
