/*
 * Handles OAuth redirect URIs. Validation requires the host oauthredirect, a state equal to the
 * one CompleteOAuthActivity sent, and a code parameter. The launch object is just the code value,
 * which is handed to ReEnterOAuthActivity's finish intent.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.auth.CompleteOAuthActivity;
import com.sydato.android.auth.ReEnterOAuthActivity;
import com.sydato.util.router.UriLauncher;

public class OAuthUriLauncher extends UriLauncher<String> {


    protected OAuthUriLauncher(String uri) {
        super(uri);
    }

    @Override
    protected void validateInternal(String data, Context context) {
        Uri uri = Uri.parse(data);
        // The host comparison is exact, so a URI with no host (null) fails too.
        assertValidHost("oauthredirect", uri.getHost());
        // Both state and code must be present, and the state must be the one the request sent.
        assertHasState(uri);
        assertHasCode(uri);
    }

    @Override
    protected Intent getLaunchIntent(String launchObject, Context context) {
        return ReEnterOAuthActivity.createFinishIntent(context, launchObject);
    }

    @Override
    protected String parseLaunchObject(String data, Context context) {
        Uri uri = Uri.parse(data);
        // For a URI that passed validation, the code is known to be non-null here.
        return uri.getQueryParameter("code");
    }

    public static void assertValidHost(String expected, String actualHost) {
        if(!expected.equals(actualHost)) {
            throw new ValidationException("Expected host '" + expected + "'. Found: '" + actualHost + "'");
        }
    }

    public static void assertHasCode(Uri uri) {
        String code = uri.getQueryParameter("code");
        if(code == null) {
            throw new ValidationException("No code parameter provided.");
        }
    }

    public static void assertHasState(Uri uri) {
        String state = uri.getQueryParameter("state");
        if(state == null) {
            throw new ValidationException("No state parameter provided.");
        }
        // equals is called on the received state, so a null stored state does not throw; the URI
        // is simply rejected.
        if(!state.equals(CompleteOAuthActivity.getSentState())) {
            throw new ValidationException("State parameter does not match the request.");
        }
    }
}
