package com.sydato.android.network;

import com.sydato.models.UserAccount;
import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;

/**
 * Request that removes a linked account through LinkedAccountsApi, identified by its provider and
 * UUID. Any exception becomes an error string. The success and error callbacks are forwarded to an
 * optional listener.
 */
public class UnlinkAccountRequest implements Request<Object, String> {

    private final LinkedAccountsApi mApi;
    private final UserAccount mAccount;
    private Listener mListener;

    public UnlinkAccountRequest(UserAccount userAccount,
                                LinkedAccountsApi api,
                                Listener listener) {
        mApi = api;
        mAccount = userAccount;
        mListener = listener;
    }

    @Override public void onPreExecute() {

    }

    @Override
    public Response<Object, String> execute() {
        try {
            mApi.unlinkAccount(mAccount.getProvider(), mAccount.getUuid());
            // The API's return value is ignored; a placeholder object marks success.
            return Response.success(new Object());
        } catch (Exception e) {
            // Concatenating with the empty string gives a non-null message; a null exception
            // message becomes the text null.
            return Response.error("" + e.getMessage());
        }
    }

    @Override
    public void onSuccess(Object result) {
        if (mListener != null) {
            mListener.onUnlinkSuccess();
        }
    }

    @Override
    public void onError(String error) {
        if (mListener != null) {
            mListener.onUnlinkError(error);
        }
    }

    public interface Listener {
        void onUnlinkSuccess();

        void onUnlinkError(String error);
    }
}
