/*
 * Declares the billing endpoints: device registration returns a billing key, and ping uploads
 * return the raw HTTP response.
 */
package com.sydato.android.billing;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.HMACSigned;
import com.sydato.rest.rest.IgnoreUnauthorized;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BillingApi {

    @IgnoreUnauthorized
    @BuilderAuthAPI
    @POST("/api/device/register/")
    Single<BillingKey> register(@Body RegisterPayload payload);

    @POST("/api/device/ping-guide/")
    @IgnoreUnauthorized
    @HMACSigned
    @BuilderAuthAPI
    Observable<Response<PingResponse>> ping(@Body PingData data);
}
