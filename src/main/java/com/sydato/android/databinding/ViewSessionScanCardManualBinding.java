package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.session_verification.view.ManualVerificationCard;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewSessionScanCardManualBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ManualVerificationCard manualVerificationCard;

  private ViewSessionScanCardManualBinding(@NonNull FrameLayout rootView,
      @NonNull ManualVerificationCard manualVerificationCard) {
    this.rootView = rootView;
    this.manualVerificationCard = manualVerificationCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSessionScanCardManualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSessionScanCardManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_session_scan_card_manual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSessionScanCardManualBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.manualVerificationCard;
      ManualVerificationCard manualVerificationCard = ViewBindings.findChildViewById(rootView, id);
      if (manualVerificationCard == null) {
        break missingId;
      }

      return new ViewSessionScanCardManualBinding((FrameLayout) rootView, manualVerificationCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
