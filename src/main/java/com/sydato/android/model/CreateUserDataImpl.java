package com.sydato.android.model;

import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

/**
 * Plain {@link CreateUserData}. It is also the class under which pending create-user data is kept
 * as a sticky event while the sign-up screens hand it on.
 */
public class CreateUserDataImpl implements CreateUserData {

    private final Credentials credentials;
    private final ErrorResponse.ErrorDoesNotExistData.InitialData initialData;
    private Provider provider;

    public CreateUserDataImpl(Credentials credentials, ErrorResponse.ErrorDoesNotExistData.InitialData initialData) {
        this.credentials = credentials;
        this.initialData = initialData;
    }

    public CreateUserDataImpl(Credentials credentials, ErrorResponse.ErrorDoesNotExistData.InitialData initialData, Provider provider) {
        this(credentials, initialData);
        this.provider = provider;
    }

    @Override
    public Credentials getCredentials() {
        return credentials;
    }

    @Override
    public ErrorResponse.ErrorDoesNotExistData.InitialData getInitialData() {
        return initialData;
    }

    @Override
    public Provider getProvider() {
        return provider;
    }
}
