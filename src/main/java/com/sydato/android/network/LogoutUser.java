/*
 * Sends a logout call for the current session through the shared RequestQueue. The JWT is captured
 * when the request is built, and execute calls the account API with it. A network failure returns
 * a retry response to the queue. Any other Retrofit failure is parsed into an ErrorResponse, which
 * onError hands to AccountUtil together with the context.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.util.AccountUtil;
import com.sydato.models.ErrorResponse;
import com.sydato.models.ServerResponseImpl;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.ErrorResponseUtil;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;

import retrofit.RetrofitError;

public class LogoutUser implements Request<ServerResponseImpl, ErrorResponse> {

    private AccountApi api;
    private final String jwt;
    private final Context context;

    public LogoutUser(final Context context) {
        this.context = context;
        // Read once here, so a session token that changes later does not affect a request that is
        // already queued.
        this.jwt = BaseSessionState.getInstance().getData();
        this.api = ApiUtil.newApi(context, AccountApi.class);
    }

    public static void logout(final Context context) {
       LogoutUser logoutUser = new LogoutUser(context);
       // logout returns straight after queueing; the outcome arrives only through onSuccess or
       // onError.
       RequestQueue.getInstance().queue(logoutUser);
    }

    @Override public Response<ServerResponseImpl, ErrorResponse> execute() {
        try {
            return Response.success(api.logout(jwt, ""));
        } catch (RetrofitError e) {
            // Network errors go back to the queue as a retry instead of reaching onError.
            if (e.isNetworkError()) {
                return Response.retry();
            }
            e.printStackTrace();
            return Response.error(ErrorResponseUtil.parseError(e));
        }
    }

    @Override public void onPreExecute() {

    }

    @Override public void onSuccess(ServerResponseImpl result) {

    }

    @Override public void onError(ErrorResponse error) {
        // Every error is routed through the not-authorized handler with the flag set to true.
        AccountUtil.consumeNotAuthorizedError(context, error, true);
    }
}
