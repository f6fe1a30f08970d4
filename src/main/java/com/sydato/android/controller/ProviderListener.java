package com.sydato.android.controller;

import com.sydato.models.ErrorResponse;

/**
 * Receives the outcome of a Provider's getCredentials call.
 */
public interface ProviderListener {

    /** The user backed out of the provider's sign-in. */
    void onCancelled();

    /** Getting credentials failed. */
    void onError(ErrorResponse.TYPE type, String message);
}
