/*
 * Asks the backend whether this app id is supported, using a lazily built Retrofit client with
 * one-second timeouts, and returns the reply body with a compatibility flag computed on the
 * device. getCompatibility is the entry point: it builds or reuses the cached api through getApi
 * and turns every outcome into a non-null result.
 */
package com.sydato.android.app.activity.minapp;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.TimeoutDns;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit.RetrofitError;
import support_retrofit.SupportRetrofit;
import retrofit.client.Response;

/**
 * Makes a call to the backend to determine whether this version of the app can talk to it.
 * A 400 response marks the app as incompatible.
 */
public class Compatibility {

    public boolean isCompatible; //does not come from server
    public String message; //optional message

    private static CompatibilityApi api;
    private static int TIMEOUT_SECONDS = 1;

    /**
     * Builds the client once and keeps it in the static field, so on later calls the context
     * argument is not used.
     */
    private static CompatibilityApi getApi(Context context) {
        if (api==null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .dns(TimeoutDns.timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS))
                    .addInterceptor(ApiUtil.makeHeaderInterceptor());

            SupportRetrofit restAdapter = ApiUtil.retrofitBuilder(context, clientBuilder.build()).build();
            api = restAdapter.create(CompatibilityApi.class);
        }
        return api;
    }

    public static Compatibility getCompatibility(Context context) {

        CompatibilityApi api = getApi(context);
        Compatibility compatibility;
        String appId = context.getString(R.string.app_id);
        boolean isCompatible;

        try {
            // Any successful response counts as compatible, whatever the body contains.
            compatibility = SupportRetrofit.execute(api.isAppCompatible(appId));
            isCompatible = true;
        } catch (RetrofitError e) {
            // An error body may still carry a message. If the body is missing or cannot be parsed,
            // an empty instance is used so the flag can still be set.
            try {
                compatibility = (Compatibility) e.getBodyAs(Compatibility.class);
                if (compatibility==null) {
                    compatibility = new Compatibility();
                }
            }catch (Exception ez) {
                compatibility = new Compatibility();
            }
            Response response = e.getResponse();
            // Only a reply with status 400 marks the app incompatible. An error with no response,
            // or any other status such as 500, counts as compatible.
            isCompatible = ((response!=null) && response.getStatus() == 400) ? false : true;
        }

        compatibility.isCompatible = isCompatible;
        return compatibility;
    }
}
