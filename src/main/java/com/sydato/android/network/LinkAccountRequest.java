/*
 * Runs one account-link call through LinkedAccountsApi as a Request. execute returns the
 * linked-account response or an error message, and onSuccess or onError forwards the outcome to an
 * optional Listener.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.models.UserAccount;
import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;

import retrofit.RetrofitError;

public class LinkAccountRequest implements Request<LinkAccountResponse, String> {

    /**
     * Callbacks for the link outcome; on success the listener receives the UserAccount carried in
     * the response's data.
     */
    public interface Listener {
        void onLinkError(String errorMessage);
        void onLinkSuccess(UserAccount userAccount);
    }

    private final LinkedAccountsApi mApi;
    private final String mProvider;
    private final Credentials mCredentials;
    private Context mContext;
    private Listener mListener;

    public LinkAccountRequest(Context context, String provider, Credentials credentials, LinkedAccountsApi api, Listener listener) {
        mContext = context;
        mProvider = provider;
        mCredentials = credentials;
        mApi = api;
        mListener = listener;
    }

    /**
     * Every exception becomes an error result. When the exception has no message and is a
     * RetrofitError with an HTTP response, the HTTP response reason is used instead.
     */
    @Override
    public Response<LinkAccountResponse, String> execute() {
        try {
            return Response.success(mApi.linkAccount(mProvider, mCredentials));
        } catch (Exception e) {
            String message = e.getMessage();
            if(message==null && e instanceof RetrofitError && ((RetrofitError) e).getResponse()!=null) {
                RetrofitError error = (RetrofitError) e;
                message = error.getResponse().getReason();
            }
            // The message can still be null, for example for a network RetrofitError with no
            // response and no message.
            return Response.<LinkAccountResponse, String>error(message);
        }
    }

    /**
     * No setup is needed before execute.
     */
    @Override
    public void onPreExecute() {}

    @Override
    public void onSuccess(LinkAccountResponse response) {
        // A null listener is allowed and simply receives nothing.
        if(mListener!=null) {
            // Unwraps the response to the UserAccount that is passed to the listener.
            mListener.onLinkSuccess(response.getData());
        }
    }

    @Override
    public void onError(String errorMessage) {
        if(mListener!=null) {
            mListener.onLinkError(errorMessage);
        }
    }
}
