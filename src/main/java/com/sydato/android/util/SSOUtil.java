package com.sydato.android.util;

import android.app.Activity;
import android.content.Context;

import com.sydato.android.spaces.SSOLoginSplashActivity;

import java.net.HttpURLConnection;

/**
 * Starts a new single sign-on login when the backend turns down a request of a gated SSO space's
 * user because the session is over.
 */
public class SSOUtil {

    private static final SSOUtil INSTANCE = new SSOUtil();

    public static SSOUtil getInstance() {
        return INSTANCE;
    }

    /**
     * For a 401 answer in a gated SSO space, the user's data is cleared as for an expired token and
     * the SSO splash opens for the current space, its result going to activity under requestCode.
     * Returns whether it did so.
     */
    public boolean checkAndInitiateSSOLogin(int responseCode, Activity activity, Context appContext, int requestCode) {
        if (responseCode != HttpURLConnection.HTTP_UNAUTHORIZED || !AccountUtil.isGatedSSOClient()) {
            return false;
        }
        AppStateUtil.onUserTokenExpired(appContext);
        SSOLoginSplashActivity.startForResultCurrentSpace(activity, requestCode);
        return true;
    }
}
