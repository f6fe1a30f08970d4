package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
public final class ViewTermsAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComponentButton agreeButton;

  @NonNull
  public final ImageView close;

  @NonNull
  public final CheckBox privacyPolicyCheckBox;

  @NonNull
  public final TextView privacyPolicyLink;

  @NonNull
  public final CheckBox tosCheckBox;

  @NonNull
  public final TextView tosLink;

  private ViewTermsAgreementBinding(@NonNull LinearLayout rootView,
      @NonNull ComponentButton agreeButton, @NonNull ImageView close,
      @NonNull CheckBox privacyPolicyCheckBox, @NonNull TextView privacyPolicyLink,
      @NonNull CheckBox tosCheckBox, @NonNull TextView tosLink) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.close = close;
    this.privacyPolicyCheckBox = privacyPolicyCheckBox;
    this.privacyPolicyLink = privacyPolicyLink;
    this.tosCheckBox = tosCheckBox;
    this.tosLink = tosLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTermsAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTermsAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only supplies layout params; attaching happens explicitly
    // below.
    View root = inflater.inflate(R.layout.view_terms_agreement, parent, false);
    if (attachToParent) {
      // Parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTermsAgreementBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so the error below names the view that was missing.
    int id;
    // Any missing view breaks out of this block to the throw below; a full match returns from
    // inside. Lookup order decides which missing id is reported first.
    missingId: {
      id = R.id.agreeButton;
      ComponentButton agreeButton = ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.privacyPolicyCheckBox;
      CheckBox privacyPolicyCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyCheckBox == null) {
        break missingId;
      }

      id = R.id.privacyPolicyLink;
      TextView privacyPolicyLink = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyLink == null) {
        break missingId;
      }

      id = R.id.tosCheckBox;
      CheckBox tosCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (tosCheckBox == null) {
        break missingId;
      }

      id = R.id.tosLink;
      TextView tosLink = ViewBindings.findChildViewById(rootView, id);
      if (tosLink == null) {
        break missingId;
      }

      return new ViewTermsAgreementBinding((LinearLayout) rootView, agreeButton, close,
          privacyPolicyCheckBox, privacyPolicyLink, tosCheckBox, tosLink);
    }
    // Converts the numeric id into its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
