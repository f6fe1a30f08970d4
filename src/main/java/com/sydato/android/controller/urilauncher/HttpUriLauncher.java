/*
 * Accepts any string that java.net.URL can parse and opens it in WebViewActivity, passing the
 * unchanged string as the url extra.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.util.router.UriLauncher;

import java.net.MalformedURLException;
import java.net.URL;

/**
 *  Open Uris that are valid URLs in a webview
 */
public class HttpUriLauncher extends UriLauncher<String> {

    protected HttpUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    protected String parseLaunchObject(String uriString, Context context) {
        return uriString;
    }

    @Override
    protected void validateInternal(String uriString, Context context) {
        try {
            // The URL is built only to check its syntax; an unknown protocol also throws
            // MalformedURLException, so a string such as "foo:bar" is rejected.
            new URL(uriString);
        } catch (MalformedURLException e) {
            throw new ValidationException("Invalid url");
        }
    }

    @Override
    protected Intent getLaunchIntent(String uriString, Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", uriString);
        return intent;
    }
}
