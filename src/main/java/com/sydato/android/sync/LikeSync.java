/*
 * Downloads the logged-in user's likes and replaces the local like cache with them. syncLikes
 * returns early without a session, network or current user; otherwise it enqueues an asynchronous
 * request whose success handler writes the cache and then posts LikeSyncCompleted on the default
 * EventBus.
 */
package com.sydato.android.sync;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;

import com.sydato.android.messaging.event.LikeSyncCompleted;
import com.sydato.android.rest.api.LikeApi;
import com.sydato.android.rest.response.GetLikesResponse;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.cache.LikeCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.DeviceUtil;
import com.sydato.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LikeSync {

    public static void syncLikes(final Context context) {
        if (!BaseSessionState.getInstance().isUserLoggedIn() || !NetworkUtil.isNetworkAvailable(context)) {
            return;
        }

        final User currentUser = GlobalsUtil.CURRENT_USER;
        if (currentUser == null) {
            return;
        }

        // Captured before the request so the cache is written for the user who started the sync,
        // whatever the global user is when the response arrives.
        final int userId = currentUser.getId();
        final LikeApi api = RetrofitProvider.newBuilderApi(LikeApi.class);

        final Callback<GetLikesResponse> callback = new Callback<GetLikesResponse>() {
            @Override
            public void onResponse(Call<GetLikesResponse> call, Response<GetLikesResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    GetLikesResponse wrappedList = response.body();
                    new LikeCache(context, userId).write(wrappedList.getLikes());

                    // Posted after the cache write; non-2xx responses and empty bodies post
                    // nothing, so subscribers are not told of a sync that did not happen.
                    EventBus.getDefault().post(new LikeSyncCompleted());
                }
            }

            @Override
            public void onFailure(Call<GetLikesResponse> call, Throwable t) {
                // Failures are ignored; the cached likes stay as they were
            }
        };

        api.getLikes(BaseSessionState.getInstance().getData(), DeviceUtil.getDeviceId(context)).enqueue(callback);
    }
}
