/*
 * Binds the email verification screen's inflated views to typed fields: a button, a verification
 * card, a scrim view, an email input and an embedded card layout. Both inflate overloads funnel
 * into bind. bind resolves each child by id under the root and wraps the embedded card in its own
 * nested binding. It throws if any lookup comes back empty. The root FrameLayout is exposed twice,
 * through getRoot and through a public field.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.session_verification.view.AutomaticVerificationCard;
import com.sydato.ui.component.ComponentButton;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityEmailVerificationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  // Holds the same FrameLayout instance as rootView, because bind assigns the root to both.
  @NonNull
  public final FrameLayout activityEmailVerification;

  @NonNull
  public final ComponentButton addRecordAction;

  @NonNull
  public final AutomaticVerificationCard automaticVerificationCard;

  @NonNull
  public final View scrim;

  @NonNull
  public final EditText userEmail;

  // A nested binding for an included layout rather than a View; that layout's own children are
  // reached through it.
  @NonNull
  public final ViewSessionScanCardManualBinding viewSessionScanCardManual;

  private ActivityEmailVerificationBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityEmailVerification, @NonNull ComponentButton addRecordAction,
      @NonNull AutomaticVerificationCard automaticVerificationCard, @NonNull View scrim,
      @NonNull EditText userEmail,
      @NonNull ViewSessionScanCardManualBinding viewSessionScanCardManual) {
    this.rootView = rootView;
    this.activityEmailVerification = activityEmailVerification;
    this.addRecordAction = addRecordAction;
    this.automaticVerificationCard = automaticVerificationCard;
    this.scrim = scrim;
    this.userEmail = userEmail;
    this.viewSessionScanCardManual = viewSessionScanCardManual;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmailVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmailVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent may be null here; when present with attach false, it only supplies layout params.
    View root = inflater.inflate(R.layout.activity_email_verification, parent, false);
    if (attachToParent) {
      // Parent is dereferenced only on this branch, so a null parent with attachToParent true
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmailVerificationBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out to the throw below, so at most one missing view is reported:
    // the first one in lookup order.
    missingId: {
      // No lookup is needed because the root is this view itself; the cast assumes the layout's
      // root is a FrameLayout.
      FrameLayout activityEmailVerification = (FrameLayout) rootView;

      id = R.id.addRecordAction;
      ComponentButton addRecordAction = ViewBindings.findChildViewById(rootView, id);
      if (addRecordAction == null) {
        break missingId;
      }

      id = R.id.automaticVerificationCard;
      AutomaticVerificationCard automaticVerificationCard = ViewBindings.findChildViewById(rootView, id);
      if (automaticVerificationCard == null) {
        break missingId;
      }

      id = R.id.scrim;
      View scrim = ViewBindings.findChildViewById(rootView, id);
      if (scrim == null) {
        break missingId;
      }

      id = R.id.userEmail;
      EditText userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.viewSessionScanCardManual;
      // Fetched as a plain View because it is the root of an included layout, which is bound
      // separately next.
      View viewSessionScanCardManual = ViewBindings.findChildViewById(rootView, id);
      if (viewSessionScanCardManual == null) {
        break missingId;
      }
      // This nested bind can throw by itself if a child of the included layout is missing, before
      // this binding is ever built.
      ViewSessionScanCardManualBinding binding_viewSessionScanCardManual = ViewSessionScanCardManualBinding.bind(viewSessionScanCardManual);

      return new ActivityEmailVerificationBinding((FrameLayout) rootView, activityEmailVerification,
          addRecordAction, automaticVerificationCard, scrim, userEmail,
          binding_viewSessionScanCardManual);
    }
    // id still holds the value from the failing lookup, and it is resolved to its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
