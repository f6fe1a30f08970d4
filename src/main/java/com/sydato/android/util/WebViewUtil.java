package com.sydato.android.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.Settings;

import java.util.HashMap;
import java.util.Map;

/** Loads pages of the app's own backend in a web view with the session's JWT as Authorization header. */
public final class WebViewUtil {

    private static final String HEADER_AUTHORIZATION = "Authorization";

    private WebViewUtil() {
    }

    /** Whether the url is on the backend's host, so the session's token may go with it. */
    public static boolean shouldIncludeJwt(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String apiHost = Uri.parse(Settings.getAPIHost(BaseGuidebookApplication.INSTANCE)).getHost();
        return host != null && host.equalsIgnoreCase(apiHost);
    }

    /** Loads the url, adding the session's JWT when the url is the backend's and a user is signed in. */
    public static void loadWithJwt(WebView webView, String url) {
        String jwt = BaseSessionState.getInstance().getData();
        if (shouldIncludeJwt(url) && !TextUtils.isEmpty(jwt)) {
            Map<String, String> headers = new HashMap<>();
            headers.put(HEADER_AUTHORIZATION, jwt);
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }
}
