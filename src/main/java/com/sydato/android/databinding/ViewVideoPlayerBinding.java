package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.ui.component.ComponentEmptyState;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewVideoPlayerBinding implements ViewBinding {
  // The layout's children are added straight into the parent given to inflate, so that parent is
  // the root.
  @NonNull
  private final View rootView;

  @NonNull
  public final ComponentEmptyState emptyWifiView;

  @NonNull
  public final WebView webView;

  private ViewVideoPlayerBinding(@NonNull View rootView, @NonNull ComponentEmptyState emptyWifiView,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.emptyWifiView = emptyWifiView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is always inflated into the parent, so it cannot be null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_video_player, parent);
    // inflate adds the children into parent, so parent itself is bound as the root.
    return bind(parent);
  }

  @NonNull
  public static ViewVideoPlayerBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so the error below names the view that was missing.
    int id;
    // Any missing view breaks out of this block to the throw below; a full match returns from
    // inside. Lookup order decides which missing id is reported first.
    missingId: {
      id = R.id.emptyWifiView;
      ComponentEmptyState emptyWifiView = ViewBindings.findChildViewById(rootView, id);
      if (emptyWifiView == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ViewVideoPlayerBinding(rootView, emptyWifiView, webView);
    }
    // Converts the numeric id into its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
