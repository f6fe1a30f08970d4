package com.sydato.android.auth;

import com.sydato.android.model.Credentials;

/**
 * Credentials from an outside sign-in (custom or single sign-on provider): the access token the
 * provider gave, the name of the social provider it stands for, and the token secret when the
 * provider uses one (null otherwise, and then not sent).
 */
public class ThirdPartyAuthCredentials extends Credentials {

    static final String KEY_ACCESS_TOKEN = "access_token";
    static final String KEY_SOCIAL_PROVIDER = "social_provider";
    static final String KEY_ACCESS_TOKEN_SECRET = "access_token_secret";

    public ThirdPartyAuthCredentials(String accessToken, String socialProvider, String accessTokenSecret) {
        put(KEY_ACCESS_TOKEN, accessToken);
        put(KEY_SOCIAL_PROVIDER, socialProvider);
        put(KEY_ACCESS_TOKEN_SECRET, accessTokenSecret);
    }
}
