/*
 * Runs one sign-in through RequestQueue: execute(AccountApi) stores the API and queues this
 * request, whose no-argument execute posts the credentials and wraps the outcome as success or
 * error. onSuccess then sorts a returned session into exactly one listener callback, and onError
 * turns a does-not-exist error into a create-account request, forwarding all other errors. Only
 * the fully signed-in branch records the session through AppStateUtil.
 */
package com.sydato.android.network;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.models.User;
import com.sydato.rest.ErrorResponseUtil;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

/**
 * Signs in with a provider's credentials and tells the listener what comes next: the user is
 * signed in (onFinished), or still has to pass two-factor verification (no token yet), change a
 * temporary password, complete the profile (no name yet) or, for credentials the backend does not
 * know, create an account.
 */
public class GetSession implements Request<UserSignInResponse, ErrorResponse> {

    public interface Listener {
        void onNeedVerify2FA(UserSignInResponse.Data data);

        void onNeedCreateUser(com.sydato.android.model.CreateUserData data);

        void onNeedCompleteProfile(UserSignInResponse.Data data);

        void onNeedPasswordChange(UserSignInResponse.Data data, String email);

        void onError(ErrorResponse error);

        void onFinished();
    }

    private final Credentials credentials;
    private final Provider provider;
    private final Listener listener;
    private final Context context;
    /**
     * Set by execute(AccountApi) before queuing; the background execute reads it, so the request
     * must be started through that method.
     */
    private AccountApi api;

    public GetSession(Credentials credentials, Provider provider, Listener listener, Context context) {
        this.credentials = credentials;
        this.provider = provider;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Queues the sign-in; the listener hears back on the main thread.
     */
    public void execute(AccountApi api) {
        this.api = api;
        RequestQueue.getInstance().queue(this);
    }

    @Override
    public Response<UserSignInResponse, ErrorResponse> execute() {
        try {
            // The credentials go as a URL-encoded form body, with the provider's name in the path.
            String form = credentials.toQuery();
            return Response.success(api.getSession(provider.getProvider(),
                    new TypedByteArray("application/x-www-form-urlencoded; charset=UTF-8", form.getBytes())));
        } catch (RetrofitError e) {
            // Network and HTTP failures are turned into a parsed ErrorResponse instead of being
            // thrown.
            return Response.error(ErrorResponseUtil.parseError(e));
        }
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onSuccess(UserSignInResponse result) {
        UserSignInResponse.Data data = result != null ? result.getData() : null;
        // A response without data or user cannot be sorted into any step, so it is reported as an
        // unknown error.
        if (data == null || data.getUser() == null) {
            listener.onError(new ErrorResponse.ErrorUnknown());
            return;
        }
        User user = data.getUser();
        // The checks run in order and the first match wins: a user with a token who must change
        // the password and also lacks a name goes to the password change, not the profile step.
        if (TextUtils.isEmpty(data.getJwt())) {
            listener.onNeedVerify2FA(data);
        } else if (user.isChangePasswordRequired()) {
            listener.onNeedPasswordChange(data, user.getEmail());
        } else if (TextUtils.isEmpty(user.getFirstName()) || TextUtils.isEmpty(user.getLastName())) {
            listener.onNeedCompleteProfile(data);
        } else {
            AppStateUtil.onUserSignedIn(data, context);
            listener.onFinished();
        }
    }

    @Override
    public void onError(ErrorResponse error) {
        if (error instanceof ErrorResponse.ErrorDoesNotExistData) {
            // The create-account data combines the entered credentials, the initial data the
            // backend sent with the error, and the provider.
            listener.onNeedCreateUser(new CreateUserDataImpl(credentials,
                    ((ErrorResponse.ErrorDoesNotExistData) error).getInitialData(), provider));
        } else {
            listener.onError(error);
        }
    }
}
