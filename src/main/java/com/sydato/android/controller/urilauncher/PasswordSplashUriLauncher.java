/*
 * Checks password-splash links and builds the intent for the password screen. The host must be
 * "password-splash", and any guideId must parse as an int, so getBaseIntent can parse it again.
 * The intent names the screen by class and carries the guide id and the callback link under the
 * same keys the link uses.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.R;

/**
 * Opens the standalone guide's password screen from
 * "gb://password-splash[/?guideId={id}&callbackUri={link}]"; after the password it opens the
 * callback link. Without a guide id it is the build's standalone guide.
 */
public class PasswordSplashUriLauncher extends InternalUriLauncher<Uri> {

    private static final String HOST = "password-splash";
    private static final String PARAM_GUIDE_ID = "guideId";
    private static final String PARAM_CALLBACK_URI = "callbackUri";

    private static final String PASSWORD_SPLASH_ACTIVITY = "com.sydato.android.app.activity.PasswordSplashActivity";

    public PasswordSplashUriLauncher(String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        Uri uri = Uri.parse(uriString);
        assertValidHost(HOST, uri.getHost());
        // A missing guideId is allowed; only a present one must be numeric. For example, "12"
        // passes, while "12a" fails with the NumberFormatException wrapped in a
        // ValidationException.
        String guideId = uri.getQueryParameter(PARAM_GUIDE_ID);
        if (guideId != null) {
            try {
                Integer.parseInt(guideId);
            } catch (NumberFormatException e) {
                throw new ValidationException(e);
            }
        }
    }

    @Override
    protected Uri parseLaunchObject(String uri, Context context) {
        return Uri.parse(uri);
    }

    @Override
    protected Intent getBaseIntent(Uri uri, Context context) {
        String guideId = uri.getQueryParameter(PARAM_GUIDE_ID);
        Intent intent = new Intent().setClassName(context, PASSWORD_SPLASH_ACTIVITY);
        intent.putExtra(PARAM_GUIDE_ID, guideId != null ? Integer.parseInt(guideId)
                : context.getResources().getInteger(R.integer.standalone_guide_id));
        // The callback link is passed on as given, or as null when absent; nothing here checks it.
        intent.putExtra(PARAM_CALLBACK_URI, uri.getQueryParameter(PARAM_CALLBACK_URI));
        return intent;
    }
}
