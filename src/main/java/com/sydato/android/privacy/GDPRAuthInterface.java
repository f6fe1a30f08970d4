package com.sydato.android.privacy;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.sydato.persistence.BaseSessionState;

/**
 * JavaScript bridge, exposed to authenticated web pages as {@code GuidebookAuth}: it hands the page
 * the signed-in user's JWT, read from the session state each time the page asks.
 */
public class GDPRAuthInterface {

    private final BaseSessionState sessionState;
    private final String jwt;
    private final Activity activity;

    public GDPRAuthInterface(BaseSessionState sessionState) {
        this(sessionState, null, null);
    }

    /** Two-factor flow: the page gets the given user's JWT and reports success to the activity. */
    public GDPRAuthInterface(String jwt, Activity activity) {
        this(null, jwt, activity);
    }

    /** Two-factor flow for the signed-in user: the JWT is read from the session state. */
    public GDPRAuthInterface(BaseSessionState sessionState, Activity activity) {
        this(sessionState, null, activity);
    }

    private GDPRAuthInterface(BaseSessionState sessionState, String jwt, Activity activity) {
        this.sessionState = sessionState;
        this.jwt = jwt;
        this.activity = activity;
    }

    @JavascriptInterface
    public String getJwt() {
        return sessionState != null ? sessionState.getData() : jwt;
    }

    /**
     * Called by the page when two-factor verification succeeded, with the new JWT. The activity's
     * own {@code verify2FASuccess(String)} runs on the main thread; it is looked up by name since
     * the web screens hosting this bridge sit above this package.
     */
    @JavascriptInterface
    public void verify2FASuccess(final String newJwt) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            try {
                activity.getClass().getMethod("verify2FASuccess", String.class).invoke(activity, newJwt);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        });
    }
}
