/*
 * Fetches the publish status of the guide in GlobalsUtil.GUIDE_ID, stores whether it counts as
 * published, and posts a PublishStatusUpdate on the default EventBus. update cancels any
 * outstanding request before starting a new one, so currentCall holds at most one request.
 */
package com.sydato.android.admin.sessions.util;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;

import com.sydato.android.admin.util.AdminApi;
import com.sydato.android.admin.util.PublishStatus;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublishStatusUpdater implements Callback<PublishStatus> {

    private AdminApi api = RetrofitProvider.newBuilderApi(AdminApi.class);
    private Context context;
    private Call<PublishStatus> currentCall;

    /**
     * Carries no data; the new value is the flag set in GlobalsUtil just before the event is
     * posted.
     */
    public class PublishStatusUpdate {}

    public PublishStatusUpdater(Context context) {
        this.context = context;
    }

    public void cancelPending() {
        if(currentCall!=null) {
            currentCall.cancel();
        }
        currentCall = null;
    }

    @Override
    public void onFailure(Call<PublishStatus> call, Throwable t) {
        // A failure of an older, replaced call leaves the newer currentCall in place.
        if(call == currentCall) {
            currentCall = null;
        }

        t.printStackTrace();
    }

    @Override
    public void onResponse(Call<PublishStatus> call, Response<PublishStatus> response) {
        // Cleared on every response, successful or not.
        currentCall = null;

        if(response.isSuccessful()) {
            // Published, in the publishing queue and pending approval all store true; any other
            // status stores false.
            GlobalsUtil.setGuideIsPublished(
                response.body().getStatus() == PublishStatus.PUBLISHED ||
                response.body().getStatus() == PublishStatus.IN_PUBLISHING_QUEUE ||
                response.body().getStatus() == PublishStatus.PENDING_APPROVAL
            );

            // Notify subscribers that the publish status changed
            EventBus.getDefault().post(new PublishStatusUpdate());
        }
    }

    public void update() {
        cancelPending();
        currentCall = api.getPublishStatus((int) GlobalsUtil.GUIDE_ID);
        currentCall.enqueue(this);
    }
}
