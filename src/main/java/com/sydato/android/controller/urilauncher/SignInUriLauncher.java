/*
 * Accepts "signin" links only in builds with log-in enabled, and opens the log-in screen by class
 * name.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.persistence.buildType.Build;

/**
 * Opens the log-in screen from "gb://signin". Builds without log-in do not take the link.
 */
public class SignInUriLauncher extends InternalUriLauncher<Uri> {

    private static final String HOST = "signin";
    private static final String LOGIN_ACTIVITY = "com.sydato.android.registration.LoginActivity";

    private final boolean loginEnabled;

    public SignInUriLauncher(Context context, String uri) {
        super(uri);
        // The build flag is read once, when the launcher is made; validation then uses that stored
        // value.
        this.loginEnabled = Build.isLoginEnabled(context);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        assertValidHost(HOST, Uri.parse(uriString).getHost());
        if (!loginEnabled) {
            throw new ValidationException("Log-in is not enabled in this build.");
        }
    }

    @Override
    protected Uri parseLaunchObject(String uri, Context context) {
        return Uri.parse(uri);
    }

    @Override
    protected Intent getBaseIntent(Uri uri, Context context) {
        // Nothing from the link is passed on; the screen opens with no extras.
        return new Intent().setClassName(context, LOGIN_ACTIVITY);
    }
}
