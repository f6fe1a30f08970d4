/*
 * Runs a popup action that asks the server to make the user public in one guide. It posts
 * LoadingStarted, queues the request, and posts LoadingFinished from whichever of onError or
 * onSuccess the request calls back. run is the entry point; it narrows the guide id to the int the
 * request takes and always passes isPublic as true, so this action only turns visibility on. The
 * caller's callback, when not null, hears the outcome.
 */
package com.sydato.attendees.popup.action;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;

import com.sydato.attendees.checkin.UpdatePublicVisibilityRequest;
import com.sydato.attendees.event.LoadingFinished;
import com.sydato.attendees.event.LoadingStarted;
import com.sydato.attendees.popup.ActionResponseCallback;
import com.sydato.models.Attendee;
import com.sydato.models.ErrorResponse;
import com.sydato.rest.RequestQueue;

public class UpdatePublicVisibilityAction implements PopupAction {

    private final Context context;

    private final long guideId;

    public UpdatePublicVisibilityAction(Context context, long guideId) {
        this.context = context;
        this.guideId = guideId;
    }

    private void setPublicVisibility(int guideId,
                                     boolean isPublic,
                                     ActionResponseCallback actionResponseCallback) {

        // Posted before queuing so a loading indicator can start; onError and onSuccess below each
        // post the matching LoadingFinished.
        EventBus.getDefault().post(new LoadingStarted());

        ((com.sydato.rest.requestqueue.RequestQueue) RequestQueue.getInstance())
                .queue(new UpdatePublicVisibilityRequest.SetPublicVisibility(context, guideId, isPublic) {
            @Override
            public void onError(ErrorResponse errorResponse) {

                // On failure the callback runs before the request's own error handling, while on
                // success it runs after super.onSuccess.
                if (actionResponseCallback != null) {
                    actionResponseCallback.onError(errorResponse);
                }

                super.onError(errorResponse);
                EventBus.getDefault().post(new LoadingFinished());
            }

            @Override
            public void onSuccess(Attendee attendee) {
                super.onSuccess(attendee);

                if (actionResponseCallback != null) {
                    actionResponseCallback.onSuccess();
                }

                EventBus.getDefault().post(new LoadingFinished());
            }
        });
    }

    @Override
    public void run(ActionResponseCallback actionResponseCallback) {
        // For a guideId of 0 or below nothing is queued, no loading events are posted and the
        // callback is never invoked.
        if (guideId > 0) {
            setPublicVisibility((int) guideId, true, actionResponseCallback);
        }
    }
}
