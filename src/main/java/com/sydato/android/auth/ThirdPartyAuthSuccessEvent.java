package com.sydato.android.auth;

import com.sydato.util.eventbus.Event;

/**
 * Posted by {@link ThirdPartyAuthActivity} when the third-party sign-in page handed back its
 * verifier, which the waiting provider uses as the access token of its credentials.
 */
public class ThirdPartyAuthSuccessEvent extends Event {

    private final String accessToken;

    public ThirdPartyAuthSuccessEvent(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
