/*
 * Binds the identity scan layout: a QR scanner view, title, close and flash buttons, a permission
 * empty state, a connection overlay and a nested overlay layout. inflate attaches the layout's
 * views to the given parent and binds that parent as root. bind resolves the views in a fixed
 * order; the overlay view is handed to its own binding class, so its inner views are reached
 * through the overlay field.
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
import com.sydato.android.qrscanner.QRScannerView;
import com.sydato.ui.component.ComponentEmptyState;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewIdentityScanBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  // Held as a plain View, so only View methods are available for it through this binding.
  @NonNull
  public final View connectionOverlay;

  // Nested binding built from the view found under R.id.overlay, giving access to that layout's
  // own children.
  @NonNull
  public final ViewIdentityScanOverlayBinding overlay;

  @NonNull
  public final ComponentEmptyState permissionOverlay;

  @NonNull
  public final ImageView scanClose;

  @NonNull
  public final TextView scanTitle;

  @NonNull
  public final QRScannerView scannerView;

  @NonNull
  public final ImageView toggleFlashBtn;

  private ViewIdentityScanBinding(@NonNull View rootView, @NonNull View connectionOverlay,
      @NonNull ViewIdentityScanOverlayBinding overlay,
      @NonNull ComponentEmptyState permissionOverlay, @NonNull ImageView scanClose,
      @NonNull TextView scanTitle, @NonNull QRScannerView scannerView,
      @NonNull ImageView toggleFlashBtn) {
    this.rootView = rootView;
    this.connectionOverlay = connectionOverlay;
    this.overlay = overlay;
    this.permissionOverlay = permissionOverlay;
    this.scanClose = scanClose;
    this.scanTitle = scanTitle;
    this.scannerView = scannerView;
    this.toggleFlashBtn = toggleFlashBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewIdentityScanBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected because the layout is inflated into it and it then acts as the
    // binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_identity_scan, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewIdentityScanBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.connectionOverlay;
      View connectionOverlay = ViewBindings.findChildViewById(rootView, id);
      if (connectionOverlay == null) {
        break missingId;
      }

      // Declared as a plain View because the typed result is the nested binding below, not this
      // view.
      View overlay;
      id = R.id.overlay;
      overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }
      // Runs before permissionOverlay is looked up, so anything thrown by the nested bind comes
      // before any later missing-view error.
      ViewIdentityScanOverlayBinding overlay_ = ViewIdentityScanOverlayBinding.bind(overlay);

      id = R.id.permissionOverlay;
      ComponentEmptyState permissionOverlay = ViewBindings.findChildViewById(rootView, id);
      if (permissionOverlay == null) {
        break missingId;
      }

      id = R.id.scanClose;
      ImageView scanClose = ViewBindings.findChildViewById(rootView, id);
      if (scanClose == null) {
        break missingId;
      }

      id = R.id.scanTitle;
      TextView scanTitle = ViewBindings.findChildViewById(rootView, id);
      if (scanTitle == null) {
        break missingId;
      }

      id = R.id.scannerView;
      QRScannerView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      id = R.id.toggleFlashBtn;
      ImageView toggleFlashBtn = ViewBindings.findChildViewById(rootView, id);
      if (toggleFlashBtn == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; overlay_ is passed in place of the raw
      // overlay view.
      return new ViewIdentityScanBinding(rootView, connectionOverlay, overlay_, permissionOverlay,
          scanClose, scanTitle, scannerView, toggleFlashBtn);
    }
    // id names the first view whose lookup returned null; for example, a missing scanTitle is
    // reported even if scannerView is also missing, since scannerView is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
