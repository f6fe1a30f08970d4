/*
 * Wraps one subscription update for a set of push channels as a Request and puts it on the shared
 * RequestQueue. execute turns the FcmPush call's outcome into a success, retry or error response,
 * and the success and error callbacks do nothing with it.
 */
package com.sydato.android.network;

import com.sydato.android.controller.FcmPush;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;

import java.util.Set;

import org.json.JSONObject;

import retrofit.RetrofitError;

public class ChannelSubscriber implements Request<JSONObject, Object> {
    private final FcmPush fcmPush;
    private final Set<String> channels;

    public ChannelSubscriber(FcmPush fcmPush, Set<String> channels) {
        this.fcmPush = fcmPush;
        this.channels = channels;
    }

    /**
     * Builds the request and queues it on the RequestQueue singleton.
     */
    public static void queue(FcmPush fcmPush, Set<String> channels) {
        RequestQueue.getInstance().queue(new ChannelSubscriber(fcmPush, channels));
    }

    @Override
    public void onPreExecute() {}

    @Override
    public Response<JSONObject, Object> execute() {
        try {
            return Response.success(fcmPush.updateSubscriptionWithGears(channels));
        } catch (RetrofitError retrofitError) {
            // Network failures ask for a retry; any other Retrofit failure ends as an error whose
            // payload is an empty Object.
            if (retrofitError.isNetworkError()) {
                return Response.retry();
            } else {
                return Response.error(new Object());
            }
        }
    }

    @Override
    public void onSuccess(JSONObject result) {}

    @Override
    public void onError(Object error) {}
}
