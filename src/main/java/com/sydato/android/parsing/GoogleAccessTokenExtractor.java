package com.sydato.android.parsing;

import org.scribe.extractors.AccessTokenExtractor;

import org.scribe.model.Token;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.exceptions.OAuthException;

/**
 * Used to parse out the access token from a response object from Google.
 */

public class GoogleAccessTokenExtractor implements AccessTokenExtractor {

    /**
     * Throws an OAuth exception on the given response body
     *
     * @param responseBody response body
     */
    private void throwException(String responseBody){
        // The full response body goes into the message.
        throw new OAuthException("Response body is incorrect. Can't extract a token from this: '" + responseBody + "'", null);
    }

    /**
     * Parse out the OAuth token to string
     *
     * @param response response body
     */
    public Token extract(String response) {
        // Rejects an empty response before any JSON parsing.
        org.scribe.utils.Preconditions.checkEmptyString(response, "Response body is incorrect. Can't extract a token from an empty string");

        JSONObject responseJSON = null;
        try {
            responseJSON = new JSONObject(response);
            if (responseJSON.has("access_token")) {
                // The token secret is an empty string; the raw response is kept with the token.
                return new Token(responseJSON.getString("access_token"), "", response);
            }
            // Also reached for valid JSON that lacks "access_token".
            throwException(response);
        } catch (JSONException e) {
            throwException(response);
        }
        // Never reached, since throwException always throws.
        return null;
    }
}
