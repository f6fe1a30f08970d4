/*
 * Sends a session registration or waitlist request for one guide event and turns the server's
 * answer into a single call on a listener. A caller builds the interactor with an API, a listener,
 * the event, a product identifier and a token, then calls registerOrWaitlist, register or
 * waitlist. Each request is queued asynchronously with one of two shared Retrofit callbacks. The
 * callback reads a numeric status from either the success body or a 409 error body and picks a
 * listener method. Any other response, a network failure or an unmatched status becomes an unknown
 * error.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.app.activity.guide.details.session.ConflictingSessionResponse;
import com.sydato.android.app.activity.guide.details.session.RegistrationApi;
import com.sydato.android.app.activity.guide.details.session.RegistrationBody;
import com.sydato.android.app.activity.guide.details.session.RegistrationResponse;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LimitedRegistrationInteractor {

    /**
     * Receives every outcome of a request: progress, success, dialogs to show, and errors.
     * onAttachedToInteractor is called once, from the constructor.
     */
    public interface Listener {
        void onAttachedToInteractor(@NonNull LimitedRegistrationInteractor interactor);
        void onRegistrationNotOpenYet();
        void onRegistrationClosed();
        void onRegistering();
        void onRegistrationSuccess(@NonNull MyScheduleItem myScheduleItem);
        void onRegistrationSuccessWithConflictCleared(@NonNull MyScheduleItem myScheduleItem, @NonNull ConflictingSessionResponse conflict);
        void onWaitlistSuccess(@NonNull MyScheduleItem myScheduleItem);
        void onWaitlistSuccessWithConflictCleared(@NonNull MyScheduleItem myScheduleItem, @NonNull ConflictingSessionResponse conflict);
        void onUnknownError();
        void showConflictDialog(@NonNull ConflictingSessionResponse conflict);
        void showPresetConflictDialog(@NonNull ConflictingSessionResponse conflict);
        void showBummerDialog();
        void showWaitlistDialog();
        void showWaitlistConflictDialog(@NonNull ConflictingSessionResponse conflict);
    }

    private final Context context;
    /**
     * Passed as the second argument of every registerForSession call.
     */
    private final String jwt;
    private final RegistrationApi api;
    private final Listener listener;
    private final GuideEvent event;
    private final String productIdentifier;

    /**
     * Handles responses to plain registration requests, those sent by register. Each request sent
     * this way reuses this one callback instance.
     */
    private final Callback<RegistrationResponse> registrationResponseCallback = new Callback<RegistrationResponse>() {
        @Override
        public void onFailure(Call<RegistrationResponse> call, Throwable t) {
            // A transport failure carries no status, so it is logged and reported as an unknown
            // error.
            t.printStackTrace();
            onUnknownError();
        }

        @Override
        public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
            // Retrofit fills body() only for a successful response, so in practice this branch
            // holds the 2xx answers.
            if (null != response.body()) {
                if (response.isSuccessful()) {
                    // Only statuses 3 and 5 count as success here. A non-null conflicting session
                    // selects the conflict-cleared variant, which also passes the conflict on to
                    // the listener.
                    if (response.body().getStatus() == 3 || response.body().getStatus() == 5) {
                        if (null == response.body().getConflictingSession()) {
                            onRegistrationSuccess(response.body().getMyScheduleItem());
                        } else {
                            onRegistrationSuccessWithConflictCleared(response.body().getMyScheduleItem(), response.body().getConflictingSession());
                        }
                    } else {
                        onUnknownError();
                    }
                }

            } else if(response.code() == 409) {
                RegistrationResponse body = RetrofitProvider.getGson().fromJson(response.errorBody().charStream(), RegistrationResponse.class);
                if(null != body) {
                    // Status 2 leads to the conflict dialog only when a conflicting session is
                    // present. For example, status 2 with no conflict matches no later branch and
                    // ends as an unknown error.
                    if (body.getStatus() == 2 && null != body.getConflictingSession()) {
                        onConflict(body.getConflictingSession());
                    } else if (body.getStatus() == 1) {
                        // For status 1, the event's waitlist flag decides between offering the
                        // waitlist dialog and the bummer dialog.
                        if (event.getWaitlist()) {
                            onWaitlistAvailable();
                        } else {
                            onBummer();
                        }
                    } else if(body.getStatus() == 8) {
                        onRegistrationClosed();
                    } else if(body.getStatus() == 7) {
                        onRegistrationNotOpenYet();
                    } else if(body.getStatus() == 0) {
                        onUnknownError();
                    } else if(body.getStatus() == 9) {
                        onPresetConflict(body.getConflictingSession());
                    }  else {
                        onUnknownError();
                    }
                } else {
                    onUnknownError();
                }
            } else {
                onUnknownError();
            }
        }
    };

    /**
     * Handles responses to waitlist requests, those sent by waitlist. Statuses 4 and 6 mean
     * waitlist success. Statuses 3 and 5 are also accepted and reported as a full registration.
     */
    private final Callback<RegistrationResponse> waitlistResponseCallback = new Callback<RegistrationResponse>() {
        @Override
        public void onFailure(Call<RegistrationResponse> call, Throwable t) {
            t.printStackTrace();
            onUnknownError();
        }

        @Override
        public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
            if (null != response.body()) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 4 || response.body().getStatus() == 6) {
                        if (null == response.body().getConflictingSession()) {
                            onAddedToWaitlist(response.body().getMyScheduleItem());
                        } else {
                            onAddedToWaitlistWithConflictCleared(response.body().getMyScheduleItem(), response.body().getConflictingSession());
                        }
                    } else if (response.body().getStatus() == 3 || response.body().getStatus() == 5) {
                        if (null == response.body().getConflictingSession()) {
                            onRegistrationSuccess(response.body().getMyScheduleItem());
                        } else {
                            onRegistrationSuccessWithConflictCleared(response.body().getMyScheduleItem(), response.body().getConflictingSession());
                        }
                    } else {
                        onUnknownError();
                    }
                }
            } else if(response.code() == 409) {
                RegistrationResponse body = RetrofitProvider.getGson().fromJson(response.errorBody().charStream(), RegistrationResponse.class);
                if(null != body) {
                    // Unlike the registration callback, status 2 leads here to the
                    // waitlist-specific conflict dialog. There is no status 1 branch, so status 1
                    // falls through to unknown error.
                    if (body.getStatus() == 2 && null != body.getConflictingSession()) {
                        onWaitlistConflict(body.getConflictingSession());
                    } else if(body.getStatus() == 8) {
                        onRegistrationClosed();
                    } else if(body.getStatus() == 7) {
                        onRegistrationNotOpenYet();
                    } else if(body.getStatus() == 0) {
                        onUnknownError();
                    }  else if(body.getStatus() == 9) {
                        onPresetConflict(body.getConflictingSession());
                    } else {
                        onUnknownError();
                    }
                    } else {
                        onUnknownError();
                    }
                } else {
                    onUnknownError();
                }
            }
        };

    /**
     * All arguments are stored before the listener is notified. The listener can therefore start a
     * request from inside onAttachedToInteractor.
     */
    public LimitedRegistrationInteractor(@NonNull Context context, @NonNull RegistrationApi api, @NonNull Listener listener, @NonNull GuideEvent event, @NonNull String productIdentifier, @NonNull String jwt) {
        this.context = context;
        this.listener = listener;
        this.event = event;
        this.productIdentifier = productIdentifier;
        this.api = api;
        this.jwt = jwt;

        // Runs last, so the listener never sees an interactor whose fields are unassigned.
        listener.onAttachedToInteractor(this);
    }

    /**
     * The event is treated as full only when its maximum capacity equals its registered count and
     * its waitlist flag is set. For example, capacity 50 with 50 registered and waitlist on sends
     * a waitlist request. The same counts with waitlist off send a normal registration. The
     * comparison uses equals, so values are compared, not references.
     */
    public void registerOrWaitlist() {
        if (event.getMaxCapacity().equals(event.getRegisteredAttendees()) &&
                event.getWaitlist()) {
            waitlist(false);
        } else {
            register(false);
        }
    }

    /**
     * onRegistering fires before the request is queued, and the outcome arrives later on
     * registrationResponseCallback. The body carries the product identifier, the event id, the
     * force flag, false in the fourth position, and the current time.
     */
    public void register(boolean force) {
        listener.onRegistering();

        api.registerForSession(new RegistrationBody(productIdentifier, event.getId(), force, false, getCurrentTime()), jwt).
                        enqueue(registrationResponseCallback);
    }

    /**
     * Builds the same body as register but with true in the fourth position. The outcome is routed
     * through waitlistResponseCallback instead.
     */
    public void waitlist(boolean force) {
        listener.onRegistering();

        api.registerForSession(new RegistrationBody(productIdentifier, event.getId(), force, true, getCurrentTime()), jwt).
                        enqueue(waitlistResponseCallback);;
    }

    /**
     * This and the following private methods each forward to exactly one listener method. They
     * give both callbacks one shared set of outcome names.
     */
    private void onRegistrationSuccess(MyScheduleItem myScheduleItem) {
        listener.onRegistrationSuccess(myScheduleItem);
    }

    private void onRegistrationSuccessWithConflictCleared(MyScheduleItem myScheduleItem, ConflictingSessionResponse conflict) {
        listener.onRegistrationSuccessWithConflictCleared(myScheduleItem, conflict);
    }

    private void onRegistrationClosed() {
        listener.onRegistrationClosed();
    }

    private void onRegistrationNotOpenYet() {
        listener.onRegistrationNotOpenYet();
    }

    private void onUnknownError() {
        listener.onUnknownError();
    }

    private void onConflict(@NonNull ConflictingSessionResponse conflictingSession) {
        listener.showConflictDialog(conflictingSession);
    }

    /**
     * Used by both callbacks for status 9. It passes on the conflicting session exactly as parsed
     * from the 409 body.
     */
    private void onPresetConflict(@NonNull ConflictingSessionResponse conflictingSession) {
        listener.showPresetConflictDialog(conflictingSession);
    }

    private void onBummer() {
        listener.showBummerDialog();
    }

    private void onWaitlistAvailable() {
        listener.showWaitlistDialog();
    }

    private void onWaitlistConflict(@NonNull ConflictingSessionResponse conflictingSession) {
        listener.showWaitlistConflictDialog(conflictingSession);
    }

    /**
     * Reached only from waitlistResponseCallback, for statuses 4 or 6 without a conflicting
     * session.
     */
    private void onAddedToWaitlist(MyScheduleItem myScheduleItem) {
        listener.onWaitlistSuccess(myScheduleItem);
    }

    private void onAddedToWaitlistWithConflictCleared(MyScheduleItem myScheduleItem, ConflictingSessionResponse conflictingSession) {
        listener.onWaitlistSuccessWithConflictCleared(myScheduleItem, conflictingSession);
    }

    /**
     * Wall-clock milliseconds since the epoch from the device clock, stamped into every request
     * body.
     */
    private long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
