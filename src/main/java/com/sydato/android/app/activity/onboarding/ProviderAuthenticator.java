/*
 * Runs sign-in through an external provider. startAuthentication asks the Provider for
 * credentials, the credentials start a GetSession request, and the session outcome callbacks are
 * passed on to a single optional Listener. The Listener is told loading has started when
 * credentials arrive. Loading ends on success, failure, error, cancel or a need to create a user,
 * while the 2FA, profile and password-change callbacks leave loading as it is. With no Listener
 * set, results are dropped, but the session request still runs and error toasts still show.
 */
package com.sydato.android.app.activity.onboarding;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.GetSession;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtil;
import com.sydato.util.ToastUtil;

public class ProviderAuthenticator implements ProviderListener, GetSession.Listener {

    private final Context context;
    private final AccountApi api;
    private Listener authListener;
    private Provider provider;


    public ProviderAuthenticator(Context context, Provider provider) {
        this.context = context;
        this.provider = provider;
        this.api = ApiUtil.newApi(context.getApplicationContext(), AccountApi.class);
    }

    @Override
    public void onCredentialsReceived(Provider provider, Credentials credentials) {
        if (authListener != null) {
            authListener.onLoading(true);
            authListener.onCredentialsReceived(provider);
        }
        new GetSession(credentials, provider, this, context.getApplicationContext()).execute(api);
    }

    @Override
    public void onNeedVerify2FA(UserSignInResponse.Data data) {
        if (authListener != null) {
            authListener.onNeedVerify2FA(data);
        }
    }

    @Override
    public void onNeedCreateUser(CreateUserData data) {
        if (authListener != null) {
            authListener.onNeedCreateUser(data);
            authListener.onLoading(false);
        }
    }

    @Override
    public void onNeedCompleteProfile(UserSignInResponse.Data data) {
        if (authListener != null) {
            authListener.onNeedCompleteProfile(data);
        }
    }

    @Override
    public void onCancelled() {
        if (authListener != null) {
            authListener.onFailure();
            authListener.onLoading(false);
        }
    }

    @Override
    public void onError(ErrorResponse.TYPE type, String message) {
        // Shows a toast before notifying the Listener. A network error gets the connection
        // message, and any other type or a null type gets the generic one. The message argument is
        // not displayed.
        if (type != null) {
            if (type == ErrorResponse.TYPE.NETWORK_ERROR) {
                ToastUtil.showToastCenter(context, R.string.ERROR_CHECK_CONNECTION);
            } else {
                ToastUtil.showToastCenter(context, R.string.UNKNOWN_ERROR);
            }
        } else {
            ToastUtil.showToastCenter(context, R.string.UNKNOWN_ERROR);
        }

        if (authListener != null) {
            authListener.onFailure();
            authListener.onLoading(false);
        }
    }

    @Override
    public void onError(ErrorResponse error) {
        if (authListener != null) {
            authListener.onError(error);
            authListener.onLoading(false);
        }
    }

    @Override
    public void onNeedPasswordChange(UserSignInResponse.Data data, String email) {
        if (authListener != null) {
            authListener.onNeedPasswordChange(data, email);
        }
    }

    @Override
    public void onFinished() {
        // Success is reported only once GlobalsUtil.CURRENT_USER is set. Otherwise this callback
        // sends nothing, not even onLoading(false).
        if (GlobalsUtil.CURRENT_USER != null && authListener != null) {
            authListener.onSuccess(provider);
            authListener.onLoading(false);
        }
    }

    /**
     * Replaces any earlier Listener; passing null silences all forwarded callbacks.
     */
    public void setAuthListener(Listener authListener) {
        this.authListener = authListener;
    }

    public interface Listener {
        void onSuccess(Provider provider);
        void onFailure();
        void onError(ErrorResponse error);
        void onNeedVerify2FA(UserSignInResponse.Data data);

        void onCredentialsReceived(Provider provider);

        void onNeedCreateUser(CreateUserData data);

        void onNeedCompleteProfile(UserSignInResponse.Data data);
        void onNeedPasswordChange(UserSignInResponse.Data data, String email);

        void onLoading(boolean isLoading);
    }

    /**
     * Passes this object to the provider as its ProviderListener, so the provider's replies arrive
     * in the callbacks above. Set the Listener first to receive them.
     */
    public void startAuthentication() {
        provider.getCredentials(this);
    }
}
