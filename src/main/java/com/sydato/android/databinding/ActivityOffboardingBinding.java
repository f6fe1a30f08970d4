/*
 * Gives typed access to the offboarding screen's views: a guide icon, several text views, a button
 * and a container for upcoming guide download content. Either inflate overload ends in bind, which
 * finds all six children by id beneath the root. It builds the binding only when every one of them
 * exists. If any is absent, bind throws with the name of the first missing id in lookup order.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.ui.component.ComponentButton;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityOffboardingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView guideDownloadText;

  @NonNull
  public final GuideIconView guideIcon;

  @NonNull
  public final TextView learnMore;

  @NonNull
  public final ComponentButton openInGuidebook;

  @NonNull
  public final TextView subtitleText;

  // Typed as LinearLayout, so bind expects a LinearLayout under this id; a different view type
  // fails the assignment with ClassCastException.
  @NonNull
  public final LinearLayout upcomingGuideDownloadContainer;

  private ActivityOffboardingBinding(@NonNull LinearLayout rootView, @NonNull TextView guideDownloadText, @NonNull GuideIconView guideIcon, @NonNull TextView learnMore, @NonNull ComponentButton openInGuidebook, @NonNull TextView subtitleText, @NonNull LinearLayout upcomingGuideDownloadContainer) {
    this.rootView = rootView;
    this.guideDownloadText = guideDownloadText;
    this.guideIcon = guideIcon;
    this.learnMore = learnMore;
    this.openInGuidebook = openInGuidebook;
    this.subtitleText = subtitleText;
    this.upcomingGuideDownloadContainer = upcomingGuideDownloadContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOffboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, leaving the returned root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOffboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is false, inflate returns the layout's own root rather than the parent, which
    // is what bind needs.
    View root = inflater.inflate(R.layout.activity_offboarding, parent, false);
    if (attachToParent) {
      // parent must be non-null on this branch, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOffboardingBinding bind(@NonNull View rootView) {
    // Set before every lookup so the failure path knows which id was not found.
    int id;
    // Breaking out of this labeled block skips the return and lands on the throw, so a partial
    // binding is never built.
    missingId: {
      id = R.id.guideDownloadText;
      TextView guideDownloadText = ViewBindings.findChildViewById(rootView, id);
      if (guideDownloadText == null) {
        break missingId;
      }

      id = R.id.guideIcon;
      GuideIconView guideIcon = ViewBindings.findChildViewById(rootView, id);
      if (guideIcon == null) {
        break missingId;
      }

      id = R.id.learnMore;
      TextView learnMore = ViewBindings.findChildViewById(rootView, id);
      if (learnMore == null) {
        break missingId;
      }

      id = R.id.openInGuidebook;
      ComponentButton openInGuidebook = ViewBindings.findChildViewById(rootView, id);
      if (openInGuidebook == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.upcomingGuideDownloadContainer;
      LinearLayout upcomingGuideDownloadContainer = ViewBindings.findChildViewById(rootView, id);
      if (upcomingGuideDownloadContainer == null) {
        break missingId;
      }

      // All six children are non-null by this point; the cast assumes the layout's root is a
      // LinearLayout.
      return new ActivityOffboardingBinding((LinearLayout) rootView, guideDownloadText, guideIcon, learnMore, openInGuidebook, subtitleText, upcomingGuideDownloadContainer);
    }
    // Turns the saved int id into its resource name; getResourceName itself throws if the id has
    // no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
