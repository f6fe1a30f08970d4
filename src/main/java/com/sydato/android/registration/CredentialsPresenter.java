package com.sydato.android.registration;

import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.models.ErrorResponse;

/**
 * Told by a {@link CredentialsInteractor} how a sign-in or sign-up goes.
 */
public interface CredentialsPresenter {

    /** The sign-up pager should move on to creating the account. */
    class NeedCreateUserEvent {
    }

    /** The sign-up pages should step back. */
    class BackEvent {
    }

    void credentialsAuthenticationFailed(ErrorResponse.TYPE type, String messageFromServer);

    void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE type);

    void credentialsReceived(String provider);

    void credentialsSuccessful();

    void needCompleteProfile(UserSignInResponse.Data data);

    void needCreateUser(CreateUserData data);

    void needPasswordChange(UserSignInResponse.Data data, String password);

    void needVerify2FA(UserSignInResponse.Data data);

    void updateData(Boolean loading);
}
