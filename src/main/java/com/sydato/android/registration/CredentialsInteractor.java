/*
 * Takes one credentials screen from input to a signed-in session. Credentials come either from a
 * provider's own flow, started by requestProviderCredentials, or from the email form through
 * submitCredentials, which checks them first. Both paths end in onCredentialsReceived, which turns
 * loading on and starts a GetSession request. The request's outcomes come back through the
 * listener methods and go on to the presenter. The last provider and credentials are kept so later
 * callbacks can use them.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.controller.ProviderListener;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.GetSession;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

/**
 * Gets credentials, from a provider's own flow or from the email form, checks the form's, signs
 * in with them and reports each outcome to the presenter.
 */
public class CredentialsInteractor implements ProviderListener, GetSession.Listener {

    /**
     * Tells the presenter which form field failed the check.
     */
    public enum FORMAT_ERROR_TYPE {
        EMAIL, PASSWORD
    }

    /**
     * Keys for the form's values inside Credentials; onNeedPasswordChange reads the password back
     * with KEY_PASSWORD.
     */
    static final String KEY_EMAIL = "email";
    static final String KEY_PASSWORD = "password";
    /** A new account's password needs at least this many characters. */
    static final int MIN_PASSWORD_LENGTH = 8;

    private final Context context;
    private final CredentialsPresenter presenter;
    private final AccountApi api;
    private final boolean isSignUp;
    private Provider currentProvider;
    /**
     * Set in onCredentialsReceived; null until credentials first arrive.
     */
    private Credentials currentCredentials;

    public CredentialsInteractor(Context context, CredentialsPresenter presenter, AccountApi api, boolean isSignUp) {
        this.context = context;
        this.presenter = presenter;
        this.api = api;
        this.isSignUp = isSignUp;
    }

    /** The provider of the last request or submission; null before the first. */
    public Provider getCurrentProvider() {
        return currentProvider;
    }

    public void requestProviderCredentials(Provider provider) {
        currentProvider = provider;
        // The provider answers through this object's onCredentialsReceived, onCancelled or
        // onError.
        provider.getCredentials(this);
    }

    /**
     * The email must be well formed and the password not empty (for a new account, long enough).
     */
    public void submitCredentials(Provider provider, String email, String password) {
        currentProvider = provider;
        // The email is checked before the password, so each submit reports at most one format
        // error.
        if (!AccountUtil.validateEmail(email)) {
            presenter.updateData(false);
            presenter.credentialsFormatFailed(FORMAT_ERROR_TYPE.EMAIL);
            return;
        }
        // Sign-in accepts any non-empty password. For sign-up, a 7-character password such as
        // abcdefg fails and an 8-character one such as abcdefgh passes.
        if (TextUtils.isEmpty(password) || (isSignUp && password.length() < MIN_PASSWORD_LENGTH)) {
            presenter.updateData(false);
            presenter.credentialsFormatFailed(FORMAT_ERROR_TYPE.PASSWORD);
            return;
        }
        Credentials credentials = new Credentials();
        // The email is stored trimmed; the password is stored exactly as typed.
        credentials.put(KEY_EMAIL, email.trim());
        credentials.put(KEY_PASSWORD, password);
        onCredentialsReceived(provider, credentials);
    }

    @Override
    public void onCredentialsReceived(Provider provider, Credentials credentials) {
        currentProvider = provider;
        currentCredentials = credentials;
        presenter.credentialsReceived(provider.getProvider());
        // Loading is turned on here, and onCancelled, onError and onFinished turn it off again.
        presenter.updateData(true);
        // The session request gets the application context, not the screen's context.
        new GetSession(credentials, provider, this, context.getApplicationContext()).execute(api);
    }

    @Override
    public void onCancelled() {
        presenter.updateData(false);
    }

    @Override
    public void onError(ErrorResponse.TYPE type, String message) {
        presenter.updateData(false);
        presenter.credentialsAuthenticationFailed(type, message);
    }

    @Override
    public void onError(ErrorResponse error) {
        // The error is split into its type and message and then handled like the two-argument
        // form.
        onError(error.getType(), error.getMessage());
    }

    @Override
    public void onNeedVerify2FA(UserSignInResponse.Data data) {
        presenter.needVerify2FA(data);
    }

    @Override
    public void onNeedCreateUser(CreateUserData data) {
        presenter.needCreateUser(data);
    }

    @Override
    public void onNeedCompleteProfile(UserSignInResponse.Data data) {
        presenter.needCompleteProfile(data);
    }

    @Override
    public void onNeedPasswordChange(UserSignInResponse.Data data, String email) {
        // The email argument is not used. The presenter gets the password from the last
        // credentials received, or null if none have arrived.
        presenter.needPasswordChange(data, currentCredentials != null ? currentCredentials.get(KEY_PASSWORD) : null);
    }

    @Override
    public void onFinished() {
        presenter.updateData(false);
        presenter.credentialsSuccessful();
    }
}
