/*
 * Binds the identity my-code layout, which is inflated straight into a caller-supplied parent, and
 * gathers its views into a holder with final fields. inflate attaches the children to the parent
 * and passes that parent to bind. bind finds each view by id in a fixed order and constructs the
 * holder only after all lookups succeed. The addToGoogleWalletButton entry is an included layout,
 * so bind wraps it in its own AddToGooglewalletButtonBinding before moving on. A missing id ends
 * in an exception, so bind never returns a partly filled binding.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.identity.view.QRMaskView;
import com.sydato.ui.component.CircularUserImageView;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.RoundedSquareImageView;

/**
 * These annotations apply to the whole class; they silence unchecked and deprecation warnings and
 * change no runtime behaviour.
 */
@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewIdentityMyCodeBinding implements ViewBinding {
  // The layout's children are added straight into the parent given to inflate, so that parent is
  // the root.
  @NonNull
  private final View rootView;

  // Holds a binding object, not a view, so callers reach the included layout's children through
  // its fields; the raw included view is not kept here.
  @NonNull
  public final AddToGooglewalletButtonBinding addToGoogleWalletButton;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final TextView dismissPiiDisclaimer;

  @NonNull
  public final LinearLayout groupsContainer;

  @NonNull
  public final ComponentButton myCodeClose;

  @NonNull
  public final Toolbar myCodeToolbar;

  @NonNull
  public final LinearLayout piiDisclaimerView;

  @NonNull
  public final View piiOverlay;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final QRMaskView qrMask;

  @NonNull
  public final CircularUserImageView scanAvatarCircle;

  @NonNull
  public final View scanAvatarCircleOutline;

  @NonNull
  public final RoundedSquareImageView scanAvatarSquare;

  @NonNull
  public final TextView scanCompany;

  @NonNull
  public final TextView scanGroups;

  @NonNull
  public final TextView scanName;

  @NonNull
  public final TextView scanPosition;

  // Private, so instances come only from bind, which has already null-checked every argument; the
  // constructor itself stores them without checks.
  private ViewIdentityMyCodeBinding(@NonNull View rootView,
      @NonNull AddToGooglewalletButtonBinding addToGoogleWalletButton, @NonNull View backgroundView,
      @NonNull TextView dismissPiiDisclaimer, @NonNull LinearLayout groupsContainer,
      @NonNull ComponentButton myCodeClose, @NonNull Toolbar myCodeToolbar,
      @NonNull LinearLayout piiDisclaimerView, @NonNull View piiOverlay,
      @NonNull ProgressBar progressBar, @NonNull ImageView qrCode, @NonNull QRMaskView qrMask,
      @NonNull CircularUserImageView scanAvatarCircle, @NonNull View scanAvatarCircleOutline,
      @NonNull RoundedSquareImageView scanAvatarSquare, @NonNull TextView scanCompany,
      @NonNull TextView scanGroups, @NonNull TextView scanName, @NonNull TextView scanPosition) {
    // Fields are final and public, so a binding's views cannot be swapped after construction.
    this.rootView = rootView;
    this.addToGoogleWalletButton = addToGoogleWalletButton;
    this.backgroundView = backgroundView;
    this.dismissPiiDisclaimer = dismissPiiDisclaimer;
    this.groupsContainer = groupsContainer;
    this.myCodeClose = myCodeClose;
    this.myCodeToolbar = myCodeToolbar;
    this.piiDisclaimerView = piiDisclaimerView;
    this.piiOverlay = piiOverlay;
    this.progressBar = progressBar;
    this.qrCode = qrCode;
    this.qrMask = qrMask;
    this.scanAvatarCircle = scanAvatarCircle;
    this.scanAvatarCircleOutline = scanAvatarCircleOutline;
    this.scanAvatarSquare = scanAvatarSquare;
    this.scanCompany = scanCompany;
    this.scanGroups = scanGroups;
    this.scanName = scanName;
    this.scanPosition = scanPosition;
  }

  // Returns the view passed to bind; after inflate this is the caller's parent group, not a view
  // created from this layout.
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewIdentityMyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is always inflated into the parent, so it cannot be null.
    if (parent == null) {
      // Thrown before inflate runs, so nothing is added when parent is null.
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the children to parent in the same call, so no separate
    // addView is needed.
    inflater.inflate(R.layout.view_identity_my_code, parent);
    // inflate adds the children into parent, so parent itself is bound as the root.
    return bind(parent);
  }

  // Can be called directly on any view that already holds these children; each lookup searches
  // beneath rootView by id.
  @NonNull
  public static ViewIdentityMyCodeBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so the error below names the view that was missing.
    int id;
    // Any missing view breaks out of this block to the throw below; a full match returns from
    // inside. Lookup order decides which missing id is reported first.
    missingId: {
      // Declared on its own so the raw view can be passed to the nested bind below; only the
      // resulting binding is kept.
      View addToGoogleWalletButton;
      id = R.id.addToGoogleWalletButton;
      addToGoogleWalletButton = ViewBindings.findChildViewById(rootView, id);
      if (addToGoogleWalletButton == null) {
        break missingId;
      }
      // The included view gets its own binding, which can throw if its own children are missing.
      AddToGooglewalletButtonBinding addToGoogleWalletButton_ = AddToGooglewalletButtonBinding.bind(addToGoogleWalletButton);

      // These lookups run only after the nested bind has returned, so a fault inside the included
      // layout is raised before any missing id from here down is checked.
      id = R.id.backgroundView;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.dismissPiiDisclaimer;
      // findChildViewById infers its return type from the assignment, so a view of the wrong class
      // under this id fails with ClassCastException here rather than taking the missing-id path.
      TextView dismissPiiDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (dismissPiiDisclaimer == null) {
        break missingId;
      }

      id = R.id.groupsContainer;
      LinearLayout groupsContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupsContainer == null) {
        break missingId;
      }

      id = R.id.myCodeClose;
      ComponentButton myCodeClose = ViewBindings.findChildViewById(rootView, id);
      if (myCodeClose == null) {
        break missingId;
      }

      id = R.id.myCodeToolbar;
      Toolbar myCodeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myCodeToolbar == null) {
        break missingId;
      }

      id = R.id.piiDisclaimerView;
      LinearLayout piiDisclaimerView = ViewBindings.findChildViewById(rootView, id);
      if (piiDisclaimerView == null) {
        break missingId;
      }

      id = R.id.piiOverlay;
      View piiOverlay = ViewBindings.findChildViewById(rootView, id);
      if (piiOverlay == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.qrMask;
      QRMaskView qrMask = ViewBindings.findChildViewById(rootView, id);
      if (qrMask == null) {
        break missingId;
      }

      id = R.id.scanAvatarCircle;
      CircularUserImageView scanAvatarCircle = ViewBindings.findChildViewById(rootView, id);
      if (scanAvatarCircle == null) {
        break missingId;
      }

      id = R.id.scanAvatarCircleOutline;
      View scanAvatarCircleOutline = ViewBindings.findChildViewById(rootView, id);
      if (scanAvatarCircleOutline == null) {
        break missingId;
      }

      id = R.id.scanAvatarSquare;
      RoundedSquareImageView scanAvatarSquare = ViewBindings.findChildViewById(rootView, id);
      if (scanAvatarSquare == null) {
        break missingId;
      }

      id = R.id.scanCompany;
      TextView scanCompany = ViewBindings.findChildViewById(rootView, id);
      if (scanCompany == null) {
        break missingId;
      }

      id = R.id.scanGroups;
      TextView scanGroups = ViewBindings.findChildViewById(rootView, id);
      if (scanGroups == null) {
        break missingId;
      }

      id = R.id.scanName;
      TextView scanName = ViewBindings.findChildViewById(rootView, id);
      if (scanName == null) {
        break missingId;
      }

      id = R.id.scanPosition;
      TextView scanPosition = ViewBindings.findChildViewById(rootView, id);
      if (scanPosition == null) {
        break missingId;
      }

      // The second argument is the nested binding built earlier, not the raw view found by id.
      return new ViewIdentityMyCodeBinding(rootView, addToGoogleWalletButton_, backgroundView,
          dismissPiiDisclaimer, groupsContainer, myCodeClose, myCodeToolbar, piiDisclaimerView,
          piiOverlay, progressBar, qrCode, qrMask, scanAvatarCircle, scanAvatarCircleOutline,
          scanAvatarSquare, scanCompany, scanGroups, scanName, scanPosition);
    }
    // Converts the numeric id into its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if scanCompany were absent, id would still hold R.id.scanCompany at the break, so
    // the message would end with that id's resource name, and the views already found would be
    // dropped.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
