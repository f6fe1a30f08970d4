/*
 * Binds the activity_terms_agreement layout, whose root view is itself the only bound view, so no
 * child lookup by id takes place. inflate builds the tree and passes its root to bind. bind casts
 * that root to TermsAgreementView and stores the same object as both root and field.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.registration.TermsAgreementView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityTermsAgreementBinding implements ViewBinding {
  @NonNull
  private final TermsAgreementView rootView;

  // Same object as rootView, exposed under a layout-specific name while getRoot also returns it.
  @NonNull
  public final TermsAgreementView termsAgreementView;

  private ActivityTermsAgreementBinding(@NonNull TermsAgreementView rootView, @NonNull TermsAgreementView termsAgreementView) {
    this.rootView = rootView;
    this.termsAgreementView = termsAgreementView;
  }

  @Override
  @NonNull
  public TermsAgreementView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given a parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only supplies layout params; attaching happens explicitly
    // below.
    View root = inflater.inflate(R.layout.activity_terms_agreement, parent, false);
    if (attachToParent) {
      // Parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsAgreementBinding bind(@NonNull View rootView) {
    // The @NonNull annotation does not stop a null at runtime, so bind checks explicitly and names
    // the argument in the error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other class throws ClassCastException here.
    TermsAgreementView termsAgreementView = (TermsAgreementView) rootView;
    return new ActivityTermsAgreementBinding(termsAgreementView, termsAgreementView);
  }
}
