package com.sydato.android.model;

import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

/**
 * What is needed to create an account for someone who signed in with credentials the backend does
 * not know yet: the credentials themselves and the data the backend already has for the new user.
 */
public interface CreateUserData {

    Credentials getCredentials();

    ErrorResponse.ErrorDoesNotExistData.InitialData getInitialData();

    /** The provider the credentials came from; null when not known. */
    Provider getProvider();
}
