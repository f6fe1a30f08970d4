/*
 * Answers only links whose host is "agreement-splash" and opens the agreement screen for them. The
 * rest of the link, path and query included, has no effect on the intent.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.app.activity.AgreementSplashActivity;

/**
 * Opens the build's user agreement from "gb://agreement-splash".
 */
public class AgreementSplashUriLauncher extends InternalUriLauncher<Uri> {

    private static final String HOST = "agreement-splash";

    public AgreementSplashUriLauncher(String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        assertValidHost(HOST, Uri.parse(uriString).getHost());
    }

    @Override
    protected Uri parseLaunchObject(String uri, Context context) {
        return Uri.parse(uri);
    }

    @Override
    protected Intent getBaseIntent(Uri uri, Context context) {
        // The parsed uri is ignored, so every valid link gives the same intent.
        return AgreementSplashActivity.makeIntent(context);
    }
}
