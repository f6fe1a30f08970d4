/*
 * Runs the network calls that set and read the user's public visibility, or check-in state, for a
 * guide, wrapped as queue requests. Each request builds its API client in the constructor, makes a
 * blocking Retrofit call in execute, and turns the outcome into a success or error response.
 * onSuccess and onError then publish the state through the shared
 * CurrentUserPublicVisibilityEvents singleton, show a toast on failure, and track a successful
 * check-in in analytics.
 */
package com.sydato.attendees.checkin;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.attendees.R;
import com.sydato.attendees.CurrentUserPublicVisibilityEvents;
import com.sydato.attendees.PublicVisibilityApi;
import com.sydato.models.Attendee;
import com.sydato.models.ErrorResponse;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ErrorResponseUtil;
import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.NetworkUtil;
import com.sydato.util.ToastUtil;

import java.io.IOException;

import retrofit.RetrofitError;

public class UpdatePublicVisibilityRequest {

    /**
     * Shared by both request types to report a failure as a toast.
     */
    static void notifyError(Context context, ErrorResponse errorResponse) {
        showErrorToast(context, errorResponse);
    }

    private static void showErrorToast(final Context context, ErrorResponse errorResponse) {
        // Without a context there is nowhere to show a toast, so the error is dropped.
        if (context == null) { return; }

        String message;
        // The server's message wins; otherwise a generic error is shown, or a
        // check-your-connection message when no network is available.
        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getMessage())) {
            message = errorResponse.getMessage();
        } else {
            message = context.getString(NetworkUtil.isNetworkAvailable(context) ? R.string.ERROR : R.string.ERROR_CHECK_CONNECTION);
        }

        ToastUtil.showToastBottom(context, message);
    }

    // Check in
    public static class SetPublicVisibility implements Request<Attendee, ErrorResponse> {

        private final Context context;
        private final int guideId;
        private final boolean isPubliclyVisible;
        private PublicVisibilityApi api;

        public SetPublicVisibility(Context context, int guideID, boolean isPubliclyVisible) {
            this.context = context;
            this.guideId = guideID;
            this.isPubliclyVisible = isPubliclyVisible;
            this.api = RetrofitProvider.newBuilderApi(PublicVisibilityApi.class);
        }

        public void onPreExecute() {
        }

        public Response<Attendee, ErrorResponse> execute() {
            try {
                // Synchronous call, so execute must run off the main thread; a non-2xx response is
                // parsed into an ErrorResponse instead of a body.
                retrofit2.Response<Attendee> response = api.setPublicVisibility(guideId, new PublicVisibilityApi.PublicVisibilityBody(isPubliclyVisible)).execute();
                if (!response.isSuccessful()) {
                    return Response.error(ErrorResponseUtil.parseError(response));
                }
                return Response.success(response.body());
            } catch (RetrofitError e) {
                e.printStackTrace();

                return Response.error(ErrorResponseUtil.parseError(e));
            } catch (IOException e) {
                return Response.error(new ErrorResponse.ErrorUnknown());
            }
        }

        @Override
        public void onError(ErrorResponse errorResponse) {
            // Publishes the requested value and then its opposite, so listeners see a change and
            // end on the state opposite to the request; a failed check-in (true) ends at false.
            CurrentUserPublicVisibilityEvents.getInstance().setPublicVisibility(guideId, isPubliclyVisible);
            CurrentUserPublicVisibilityEvents.getInstance().setPublicVisibility(guideId, !isPubliclyVisible);
            notifyError(context, errorResponse);
        }

        @Override
        public void onSuccess(Attendee attendee) {
            // Publishes the requested value rather than reading it from the returned attendee;
            // only turning visibility on is tracked as a check-in.
            CurrentUserPublicVisibilityEvents.getInstance().setPublicVisibility(guideId, isPubliclyVisible);
            if (isPubliclyVisible) {
                trackCheckingIn();
            }
        }

        private void trackCheckingIn() {
            // Sends a "Checkin" event carrying the guide id, attributed to
            // GlobalsUtil.GUIDE_OWNER_ID.
            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("Checkin")
                    .addProperty("guide_id", guideId)
                    .build(), GlobalsUtil.GUIDE_OWNER_ID);
        }
    }


    public static class GetPublicVisibility implements Request<Attendee, ErrorResponse> {
        private final Context context;
        private final int guideId;
        private final PublicVisibilityApi api;

        public GetPublicVisibility(Context context, int guideID) {
            this.context = context;
            this.guideId = guideID;
            this.api = RetrofitProvider.newBuilderApi(PublicVisibilityApi.class);
        }

        public void onPreExecute() {
        }

        public Response<Attendee, ErrorResponse> execute() {
            try {
                // Same error mapping as SetPublicVisibility.execute.
                retrofit2.Response<Attendee> response = api.getPublicVisibility(guideId).execute();
                if (!response.isSuccessful()) {
                    return Response.error(ErrorResponseUtil.parseError(response));
                }
                return Response.success(response.body());
            } catch (RetrofitError e) {
                e.printStackTrace();
                return Response.error(ErrorResponseUtil.parseError(e));
            } catch (IOException e) {
                return Response.error(new ErrorResponse.ErrorUnknown());
            }
        }

        @Override
        public void onError(ErrorResponse errorResponse) {
            if (errorResponse instanceof ErrorResponse.ErrorNotAuthorized) {
                // Not-authorized errors are ignored
            } else {
                // Every other error, including ErrorUnknown, shows a toast.
                notifyError(context, errorResponse);
            }
        }

        @Override
        public void onSuccess(Attendee attendee) {
            // A successful but empty body changes nothing; otherwise the server's isCheckedIn
            // value becomes the published visibility.
            if (attendee != null) {
                CurrentUserPublicVisibilityEvents.getInstance().setPublicVisibility(guideId, attendee.isCheckedIn());
            }
        }
    }

}
