package com.sydato.android.privacy;

import android.webkit.JavascriptInterface;

import com.sydato.persistence.BaseSessionState;

/**
 * JavaScript bridge, exposed to authenticated web pages as {@code GuidebookAuth}: it hands the page
 * the signed-in user's JWT, read from the session state each time the page asks.
 */
public class GDPRAuthInterface {

    private final BaseSessionState sessionState;

    public GDPRAuthInterface(BaseSessionState sessionState) {
        this.sessionState = sessionState;
    }

    @JavascriptInterface
    public String getJwt() {
        return sessionState.getData();
    }
}
