package com.sydato.android.app.activity.minapp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** Backend check of whether this app build may still talk to the backend; incompatible builds get a 400. */
public interface CompatibilityApi {

    @GET("/service/v5/apps/{app_id}/compatibility/")
    Call<Compatibility> isAppCompatible(@Path("app_id") String appId);
}
