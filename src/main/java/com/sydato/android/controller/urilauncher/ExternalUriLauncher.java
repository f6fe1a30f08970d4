package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an address outside the app (in the browser or the app that handles it) from
 * "gb://external/?url={address}", where a plain address would open in the app's web view.
 */
public class ExternalUriLauncher extends GbUriLauncher<Uri> {

    private static final String HOST = "external";
    private static final String PARAM_URL = "url";

    public ExternalUriLauncher(String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        Uri uri = Uri.parse(uriString);
        InternalUriLauncher.assertValidHost(HOST, uri.getHost());
        if (TextUtils.isEmpty(uri.getQueryParameter(PARAM_URL))) {
            throw new ValidationException("No url in " + uriString);
        }
    }

    @Override
    protected Uri parseLaunchObject(String uri, Context context) {
        return Uri.parse(Uri.parse(uri).getQueryParameter(PARAM_URL));
    }

    @Override
    protected Intent getLaunchIntent(Uri url, Context context) {
        return new Intent(Intent.ACTION_VIEW, url);
    }
}
