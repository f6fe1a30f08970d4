/*
 * Builds its whole view in code: a vertical layout holding a WebView and, when asked for, a
 * navigation bar beneath it. Loads the WebView starts itself go through a WebViewClient that hands
 * non-web schemes to UriLauncher, reloads backend pages with the JWT, and refreshes the bar when a
 * page finishes. The first load comes from buildUrl unless the WebView's saved state can be
 * restored. The WebView follows the fragment's resume and pause, is saved with the instance state
 * and is destroyed with the view.
 */
package com.sydato.android.app.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sydato.android.util.WebViewUtil;
import com.sydato.util.router.UriLauncher;

/**
 * Shows the page named by the "dataSource" argument in a WebView, with the session's JWT on pages
 * of the app's backend; links to other schemes (gb://, mailto:...) go to the app's UriLauncher.
 * The page opens at the anchor in
 * {@link #ENCODED_FRAGMENT} when one is given. "allowZoom" = "true" turns on pinch zoom and
 * "navigationBar" = "true" adds a back / forward / reload bar under the page.
 */
public class WebFragment extends Fragment {

    /**
     * Argument holding the still percent-encoded part of the launching URI after '#', or null.
     */
    public static final String ENCODED_FRAGMENT = "encodedFragment";

    private static final String ARG_DATA_SOURCE = "dataSource";
    private static final String ARG_ALLOW_ZOOM = "allowZoom";
    private static final String ARG_NAVIGATION_BAR = "navigationBar";
    /**
     * Key under which onSaveInstanceState stores the WebView's own state bundle for onCreateView
     * to restore.
     */
    private static final String STATE_WEB_VIEW = "webViewState";

    /**
     * All three are view-scoped: they are set in onCreateView and cleared in onDestroyView. The
     * buttons stay null when no navigation bar is built.
     */
    private WebView webView;
    private Button backButton;
    private Button forwardButton;

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Missing arguments act as an empty bundle, so every flag reads false and no page is
        // loaded.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        webView = new WebView(inflater.getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        boolean allowZoom = isTrue(args, ARG_ALLOW_ZOOM);
        settings.setSupportZoom(allowZoom);
        settings.setBuiltInZoomControls(allowZoom);
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                updateNavigationButtons();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String scheme = Uri.parse(url).getScheme();
                // Returns the launcher's answer: true means the link was handled, and false lets
                // the WebView try to load it itself.
                if (!"http".equals(scheme) && !"https".equals(scheme)) {
                    return UriLauncher.launch(url, view.getContext());
                }
                // Backend pages are reloaded through WebViewUtil so the JWT goes along, and
                // returning true cancels the WebView's own load. Other web pages load normally.
                if (WebViewUtil.shouldIncludeJwt(url)) {
                    WebViewUtil.loadWithJwt(view, url);
                    return true;
                }
                return false;
            }
        });
        // Height 0 with weight 1 lets the WebView take all the height the bar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        if (isTrue(args, ARG_NAVIGATION_BAR)) {
            root.addView(makeNavigationBar(root), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        Bundle webState = savedInstanceState != null ? savedInstanceState.getBundle(STATE_WEB_VIEW) : null;
        // restoreState returns null when the bundle cannot be restored. Only then, or with nothing
        // saved, is the start page loaded, so recreation keeps the user's history.
        if (webState == null || webView.restoreState(webState) == null) {
            String url = buildUrl(args.getString(ARG_DATA_SOURCE), args.getString(ENCODED_FRAGMENT));
            if (url != null) {
                WebViewUtil.loadWithJwt(webView, url);
            }
        }
        return root;
    }

    private View makeNavigationBar(ViewGroup parent) {
        LinearLayout bar = new LinearLayout(parent.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);

        backButton = new Button(parent.getContext());
        backButton.setText("\u2039");
        backButton.setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });
        forwardButton = new Button(parent.getContext());
        forwardButton.setText("\u203A");
        forwardButton.setOnClickListener(v -> {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        });
        Button reloadButton = new Button(parent.getContext());
        reloadButton.setText("\u21BB");
        reloadButton.setOnClickListener(v -> webView.reload());

        LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        bar.addView(backButton, weight);
        // The copy constructor gives forward and reload their own params object instead of sharing
        // backButton's.
        bar.addView(forwardButton, new LinearLayout.LayoutParams(weight));
        bar.addView(reloadButton, new LinearLayout.LayoutParams(weight));
        // Called once the button fields are set, so a fresh bar starts with both arrows disabled
        // while the WebView has no history.
        updateNavigationButtons();
        return bar;
    }

    private void updateNavigationButtons() {
        // Can run from onPageFinished after onDestroyView cleared the fields; without a bar, the
        // buttons are null.
        if (webView == null) {
            return;
        }
        if (backButton != null) {
            backButton.setEnabled(webView.canGoBack());
        }
        if (forwardButton != null) {
            forwardButton.setEnabled(webView.canGoForward());
        }
    }

    /**
     * The data source with the anchor put back after '#'; a data source that already has an
     * anchor keeps its own. Null when there is no data source.
     */
    static String buildUrl(String dataSource, String encodedFragment) {
        if (TextUtils.isEmpty(dataSource)) {
            return null;
        }
        if (TextUtils.isEmpty(encodedFragment) || dataSource.contains("#")) {
            return dataSource;
        }
        return dataSource + "#" + encodedFragment;
    }

    private static boolean isTrue(Bundle args, String key) {
        // The match ignores case, so "TRUE" counts. A missing key or any other text, such as "1",
        // reads false.
        return "true".equalsIgnoreCase(args.getString(key));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            Bundle webState = new Bundle();
            // Only the WebView's navigation state goes into this bundle; zoom and bar flags come
            // back from the arguments.
            webView.saveState(webState);
            outState.putBundle(STATE_WEB_VIEW, webState);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Stops any load, then destroys the WebView and nulls it so that later client
            // callbacks and lifecycle methods skip it.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        backButton = null;
        forwardButton = null;
        super.onDestroyView();
    }
}
