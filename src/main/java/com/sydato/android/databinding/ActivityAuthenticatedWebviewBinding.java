/*
 * Binds the authenticated web view screen. inflate builds the layout, can add it to a parent, and
 * passes it to bind. bind finds the progress bar, toolbar and web view by id and returns them as
 * typed fields. A missing child ends binding with an exception naming it, so a returned binding
 * holds all three views.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.privacy.AuthenticatedWebView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityAuthenticatedWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AuthenticatedWebView webView;

  private ActivityAuthenticatedWebviewBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar loadingView, @NonNull Toolbar toolbar, @NonNull AuthenticatedWebView webView) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthenticatedWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthenticatedWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only supplies layout params; the addView below does
    // the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_authenticated_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthenticatedWebviewBinding bind(@NonNull View rootView) {
    // Tracks the last id tried, so the message after the block names the view that was not found.
    int id;
    // A failed lookup breaks out to the throw; only when all three views are found does control
    // reach the return inside.
    missingId: {
      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webView;
      AuthenticatedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or a ClassCastException is thrown.
      return new ActivityAuthenticatedWebviewBinding((LinearLayout) rootView, loadingView, toolbar, webView);
    }
    // Example: if webView is absent, id still equals R.id.webView, and the message ends with that
    // id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
