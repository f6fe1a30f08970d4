package com.sydato.android.network;

import org.json.JSONObject;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * Retrofit 1 interface (made by {@link com.sydato.rest.ApiUtil#newApi}) of the push subscription
 * endpoint: tells the backend which channels this device's push registration listens to. The
 * call is synchronous and throws {@link retrofit.RetrofitError}.
 */
public interface GcmPushSubscriptionApi {

    /**
     * Replaces the channels of one device's push registration.
     *
     * @param jwt       the signed-in user's JWT, or null when nobody is signed in
     * @param deviceId  the device's Android id
     * @param regId     the push registration token
     * @param channels  the channels as a bracketed, comma-separated list ("[a,b]")
     * @param appKey    the app's package name
     * @param timestamp when the subscription was sent, in milliseconds since the epoch
     */
    @FormUrlEncoded
    @POST("/api/push/subscribe/")
    JSONObject subscribe(@Header("Authorization") String jwt,
                         @Field("device_id") String deviceId,
                         @Field("registration_id") String regId,
                         @Field("channels") String channels,
                         @Field("app_key") String appKey,
                         @Field("timestamp") long timestamp);
}
