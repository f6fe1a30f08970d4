/*
 * Binds a layout whose only content is its root GuideSetupView, exposing that view through getRoot
 * and through a public field. There are no child lookups, so bind only checks for null and casts.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydato.android.R;
import com.sydato.android.privacy.GuideSetupView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityGuideSetupBinding implements ViewBinding {
  @NonNull
  private final GuideSetupView rootView;

  @NonNull
  public final GuideSetupView guideSetupView;

  private ActivityGuideSetupBinding(@NonNull GuideSetupView rootView, @NonNull GuideSetupView guideSetupView) {
    this.rootView = rootView;
    this.guideSetupView = guideSetupView;
  }

  @Override
  @NonNull
  public GuideSetupView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_guide_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideSetupBinding bind(@NonNull View rootView) {
    // An explicit null check stands in for the child lookups other bindings use, failing with the
    // parameter name instead of a missing-id message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the view is not a GuideSetupView; the same object then fills
    // both fields.
    GuideSetupView guideSetupView = (GuideSetupView) rootView;
    return new ActivityGuideSetupBinding((GuideSetupView) rootView, guideSetupView);
  }
}
