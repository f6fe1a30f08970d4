/*
 * Wraps the Retrofit AccountApi for linking and unlinking third-party sign-in accounts, sending
 * the current session token with each call.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.ApiUtil;

import retrofit.mime.TypedString;

public class LinkedAccountsApi {
    private final AccountApi api;
    private final Context context;

    public LinkedAccountsApi(Context context) {
        this.context = context;
        api = ApiUtil.newApi(context, AccountApi.class);
    }

    public LinkAccountResponse linkAccount(String provider, Credentials credentials) {
        // The app's package name is sent as the guidebook key, and the credentials are sent in the
        // query form produced by toQuery.
        String guidebookKey = context.getPackageName();
        String authToken = BaseSessionState.getInstance().getData();
        TypedString guidebookKeyArg = new TypedString(guidebookKey);

        TypedString credentialArg = new TypedString(credentials.toQuery());
        return api.linkAccount(authToken, new TypedString(provider), guidebookKeyArg, credentialArg);
    }

    public void unlinkAccount(String provider, String accountId) {
        String authToken = BaseSessionState.getInstance().getData();
        // Provider and account id are passed as plain strings here, unlike linkAccount's
        // TypedString parts.
        api.unlinkAccount(authToken, provider, accountId);
    }

}
