/*
 * Wraps the activity_privacy_center layout and exposes its empty state, loading bar and
 * authenticated web view as typed fields. Callers either inflate through an inflate overload or
 * pass an existing root to bind, and both routes end in bind. bind checks that all three children
 * are present before it creates the binding. Callers can then toggle between the three views
 * through the fields, with no further lookups.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.privacy.AuthenticatedWebView;
import com.sydato.ui.component.ComponentEmptyState;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityPrivacyCenterBinding implements ViewBinding {
  // LinearLayout root of the layout; the three child fields all come from views found under it.
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComponentEmptyState emptyState;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final AuthenticatedWebView webView;

  private ActivityPrivacyCenterBinding(@NonNull LinearLayout rootView, @NonNull ComponentEmptyState emptyState, @NonNull ProgressBar loading, @NonNull AuthenticatedWebView webView) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.loading = loading;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // With a parent and attachToParent false, the parent is used only to build layout params, and
  // the caller must add the root view itself.
  @NonNull
  public static ActivityPrivacyCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_privacy_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyCenterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order emptyState, loading, webView. If both loading and webView are
    // missing, the exception reports loading, because the block exits at the first null.
    missingId: {
      id = R.id.emptyState;
      ComponentEmptyState emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.webView;
      AuthenticatedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // All three children have been found by this point. The cast still needs the layout root to
      // be a LinearLayout, or it throws ClassCastException.
      return new ActivityPrivacyCenterBinding((LinearLayout) rootView, emptyState, loading, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
