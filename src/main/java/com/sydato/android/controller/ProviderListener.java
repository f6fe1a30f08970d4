package com.sydato.android.controller;

import com.sydato.android.model.Credentials;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

/**
 * Receives the outcome of a Provider's getCredentials call.
 */
public interface ProviderListener {

    /** The provider got the user's credentials. */
    void onCredentialsReceived(Provider provider, Credentials credentials);

    /** The user backed out of the provider's sign-in. */
    void onCancelled();

    /** Getting credentials failed. */
    void onError(ErrorResponse.TYPE type, String message);
}
