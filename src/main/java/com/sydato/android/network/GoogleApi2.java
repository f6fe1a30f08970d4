/*
 * Configures the Scribe OAuth 2.0 flow for Google: access tokens are requested by POST to Google's
 * token endpoint and parsed by GoogleAccessTokenExtractor. The object also carries a state value
 * and a set of scopes.
 */
package com.sydato.android.network;

import com.sydato.android.parsing.GoogleAccessTokenExtractor;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Verb;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GoogleApi2 extends DefaultApi20 {
    private static final String AUTHORIZATION_URL = "https://accounts.google.com/o/oauth2/auth?response_type=code&client_id=%s&redirect_uri=%s&state=%s";

    private final Set<String> scopes;
    private final String state;

    public GoogleApi2(String state, Set<String> scopes) {
        // This is an unmodifiable view, not a copy, so later changes to the caller's set still
        // show through.
        this.scopes = Collections.unmodifiableSet(scopes);
        this.state = state;
    }

    private String scopesAsString() {
        final StringBuilder builder = new StringBuilder();
        for(String scope : scopes) {
            builder.append("+" + scope);
        }

        // Joins scopes with +, so {a, b} gives a+b in set iteration order. At least one scope is
        // needed, since substring(1) of an empty builder throws.
        return builder.substring(1);
    }

    @Override
    public String getAccessTokenEndpoint() {
        return "https://accounts.google.com/o/oauth2/token";
    }

    @Override
    public AccessTokenExtractor getAccessTokenExtractor() {
        return new GoogleAccessTokenExtractor();
    }

    @Override
    public Verb getAccessTokenVerb() {
        return Verb.POST;
    }

    public static GoogleApi2 withScopes(String state, String... scopes) {
        // Duplicate scopes collapse in the HashSet, and argument order is not kept.
        return new GoogleApi2(state, new HashSet<String>(Arrays.asList(scopes)));
    }

    @Override
    public String getAuthorizationUrl(OAuthConfig config) {
       throw null;
    }
}
