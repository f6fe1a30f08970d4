/*
 * Hosts the current space's single sign-on page with JavaScript and DOM storage on. It stops any
 * navigation whose hierarchical URL carries an oauth_verifier or code value and hands that value
 * to the listener. Page start, finish and progress reach the same optional listener as loading
 * state.
 */
package com.sydato.android.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

/** Web view that runs the current space's third-party sign-in page and reports the verifier it redirects back with. */
public class ThirdPartyAuthWebView extends WebView {

    static final String PARAM_CODE = "code";
    static final String PARAM_VERIFIER = "oauth_verifier";

    public interface Listener {
        void onVerifierReceived(String verifier);

        void onLoading(boolean isLoading, boolean isLoadingIndeterminate, int progress);
    }

    private Listener listener;

    public ThirdPartyAuthWebView(Context context) {
        this(context, null);
    }

    public ThirdPartyAuthWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels the navigation, so the redirect target is never loaded;
                // false lets the WebView load it as usual.
                return handleUrl(request.getUrl());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onLoading(true, true, 0);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onLoading(false, false, 100);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (listener != null) {
                    // Progress below 100 still counts as loading, so 40 gives (true, false, 40)
                    // and 100 gives (false, false, 100), the same as onPageFinished.
                    listener.onLoading(newProgress < 100, false, newProgress);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The current space's sign-in page, which redirects back carrying the verifier. */
    public String getRedirectUrl() {
        Space space = SpacesManager.get().getCurrentSpace();
        return space != null ? space.getSsoUrl() : null;
    }

    private boolean handleUrl(Uri uri) {
        // Opaque URIs such as mailto: have no query to read, and getQueryParameter throws on them.
        if (uri == null || !uri.isHierarchical()) {
            return false;
        }
        String verifier = uri.getQueryParameter(PARAM_VERIFIER);
        // oauth_verifier wins when both are present and code is only the fallback, so
        // ?code=a&oauth_verifier=b reports b.
        if (TextUtils.isEmpty(verifier)) {
            verifier = uri.getQueryParameter(PARAM_CODE);
        }
        if (TextUtils.isEmpty(verifier)) {
            return false;
        }
        // The URL is swallowed even with no listener set, so the page never goes on to the
        // redirect target.
        if (listener != null) {
            listener.onVerifierReceived(verifier);
        }
        return true;
    }
}
