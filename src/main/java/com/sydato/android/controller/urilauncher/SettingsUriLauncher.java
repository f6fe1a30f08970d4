/*
 * Accepts only links whose host is "settings" and opens the settings screen by its class name.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's settings from "gb://settings".
 */
public class SettingsUriLauncher extends InternalUriLauncher<Uri> {

    private static final String HOST = "settings";
    private static final String SETTINGS_ACTIVITY = "com.sydato.android.app.activity.settings.SettingsActivity";

    public SettingsUriLauncher(String uri) {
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
        return new Intent().setClassName(context, SETTINGS_ACTIVITY);
    }
}
