/*
 * Shows accept and decline buttons for an attendee whose connection status is INBOUND, and sends
 * the matching request when one is pressed. refresh stores the shown user and sets visibility, and
 * the click listeners route to acceptInvite or declineInvite. Those check the session and status,
 * switch the buttons to a loading state and enqueue a Retrofit call. On a successful reply the
 * callbacks update the local caches, change the same Attendee object in place and post a
 * ConnectionChangedEvent on the default EventBus; every reply or failure ends in onLoadingFinish.
 * onFinishInflate must run before any click or loading method, because it binds the two buttons.
 */
package com.sydato.attendees;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.attendees.cache.ConnectionCache;
import com.sydato.attendees.cache.InvitationCache;
import com.sydato.attendees.util.AttendeeAnalyticsUtil;
import com.sydato.attendees.util.AttendeeConnectionCreatedEvent;
import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.SpinnerButtonLayout;

import org.greenrobot.eventbus.EventBus;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InboundActionView extends LinearLayout {

    private SpinnerButtonLayout acceptAction;
    private SpinnerButtonLayout declineAction;
    /**
     * Sent in the accept payload and in the analytics event; it stays null until
     * setConnectionMethod is called.
     */
    private String connectionMethod;
    /**
     * Set by refresh. The callbacks read this field when the reply arrives, not when the request
     * was sent.
     */
    private User user;

    /**
     * Both caches stay null when there is no current user at construction time, and every use of
     * them is guarded by a null check.
     */
    private ConnectionCache connectionCache;
    private InvitationCache invitationCache;

    private NetworkingApi api;

    private OnClickListener acceptClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            acceptInvite();
        }
    };

    private OnClickListener declineClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            declineInvite();
        }
    };

    private Callback<Connection> acceptInviteCallback = new Callback<Connection>() {

        @Override
        public void onFailure(Call<Connection> call, Throwable t) {
            onLoadingFinish();
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Call<Connection> call, Response<Connection> response) {
            if (response.isSuccessful()) {
                // A successful reply with no body, or a user that is not an Attendee, updates
                // nothing, but the buttons are still reset at the end.
                if (user != null && user instanceof Attendee && (response.body() != null)) {
                    final Connection connection = response.body();
                    if (connectionCache != null) {
                        // The new connection is written to the connection cache and the accepted
                        // invitation is removed by id, so both caches reflect the accepted state.
                        connectionCache.write(connection);
                    }
                    if (invitationCache != null) {
                        invitationCache.removeInvitation(((Attendee) user).getInvitationId());
                    }

                    Attendee attendee = (Attendee) user;

                    // The Attendee is changed in place, so any holder of this object sees ACTIVE.
                    // A missing connection guide is stored as an empty name rather than null.
                    attendee.setConnectionStatus(Attendee.ConnectionStatus.ACTIVE);
                    attendee.setConnectionId(connection.getId());
                    if (connection.getConnectionGuide() != null) {
                        attendee.setConnectionGuideName(connection.getConnectionGuide().getName());
                    } else {
                        attendee.setConnectionGuideName("");
                    }

                    boolean wasSuggested = response.body() != null && response.body().getWasSuggested();
                    AnalyticsTrackerUtil.trackEvent(AttendeeAnalyticsUtil.buildConnectionReciprocatedEvent(
                        user.getLegacyUserId(), connectionMethod, wasSuggested));

                    // ConnectionChangedEvent carries the updated attendee, and a separate
                    // AttendeeConnectionCreatedEvent is posted after it.
                    ConnectionChangedEvent changeEvent = new ConnectionChangedEvent(attendee);
                    EventBus.getDefault().post(changeEvent);
                    new AttendeeConnectionCreatedEvent().post();
                }
            } else {
                // A non-2xx reply only shows the generic error; the attendee and the caches are
                // left unchanged.
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }
            onLoadingFinish();
        }
    };

    /**
     * The reply body is not read; a 2xx status alone counts as success. On success the invitation
     * is dropped from the cache, the status is set to NONE and a change event is posted.
     */
    private Callback<ResponseBody> declineInviteCallback = new Callback<ResponseBody>() {
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            onLoadingFinish();
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                if (user != null && user instanceof Attendee) {
                    if (invitationCache != null) {
                        invitationCache.removeInvitation(((Attendee) user).getInvitationId());
                    }

                    Attendee attendee = (Attendee) user;
                    attendee.setConnectionStatus(Attendee.ConnectionStatus.NONE);
                    EventBus.getDefault().post(new ConnectionChangedEvent(attendee));
                }
            } else {
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }
            onLoadingFinish();
        }
    };

    /**
     * The NetworkingApi is built here for every instance, so requests can be sent as soon as the
     * buttons are inflated.
     */
    public InboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (GlobalsUtil.CURRENT_USER != null) {
            this.connectionCache = new ConnectionCache(context, GlobalsUtil.CURRENT_USER.getLegacyUserId());
            this.invitationCache = new InvitationCache(context, GlobalsUtil.CURRENT_USER.getLegacyUserId());
        }
        api = RetrofitProvider.newBuilderApi(NetworkingApi.class);
    }

    private void acceptInvite() {
        if (user != null && user instanceof Attendee) {
            Attendee attendee = ((Attendee) user);
            // A null status is treated as NONE, so the INBOUND check below fails quietly instead
            // of throwing.
            Attendee.ConnectionStatus connectionStatus = attendee.getConnectionStatus() != null
                    ? attendee.getConnectionStatus()
                    : Attendee.ConnectionStatus.NONE;
            final long requestId = attendee.getInvitationId();

            // The request is sent only with non-empty session data and an INBOUND status.
            // Otherwise the click does nothing and shows no message.
            if (!TextUtils.isEmpty(BaseSessionState.getInstance().getData()) && connectionStatus.equals(Attendee.ConnectionStatus.INBOUND)) {
                // The buttons switch to loading before the call is enqueued, so the decline button
                // is disabled while the accept request is pending.
                setAcceptLoading();
                api.acceptInvitation(requestId, new AcceptInvitationPayload(connectionMethod)).enqueue(acceptInviteCallback);
            }
        }
    }

    private void declineInvite() {
        if (user != null && user instanceof Attendee) {
            Attendee attendee = ((Attendee) user);
            Attendee.ConnectionStatus connectionStatus = attendee.getConnectionStatus() != null
                    ? attendee.getConnectionStatus()
                    : Attendee.ConnectionStatus.NONE;
            final long requestId = attendee.getInvitationId();

            if (!TextUtils.isEmpty(BaseSessionState.getInstance().getData()) && connectionStatus.equals(Attendee.ConnectionStatus.INBOUND)) {
                // Declining asks for confirmation first. Only the positive button starts loading
                // and sends the request; the negative button just cancels the dialog.
                new AlertDialog.Builder(getContext()).setMessage(getContext().getResources().getString(R.string.DECLINE_CONNECT_REQUEST_MESSAGE))
                        .setPositiveButton(getContext().getResources().getString(R.string.DECLINE_REQUEST), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setDeclineLoading();
                                api.cancelInvitation(requestId).enqueue(declineInviteCallback);
                            }
                        })
                        .setNegativeButton(getContext().getResources().getString(R.string.GO_BACK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Anything that is not an Attendee, including null, counts as NONE. So only an INBOUND
     * attendee makes the view VISIBLE; an ACTIVE one, for example, gets GONE.
     */
    private void setView(User showableItem) {

        Attendee.ConnectionStatus connectionStatus = Attendee.ConnectionStatus.NONE;

        if (showableItem instanceof Attendee) {
            Attendee attendee = (Attendee) showableItem;
            connectionStatus = attendee.getConnectionStatus() != null
                    ? attendee.getConnectionStatus()
                    : Attendee.ConnectionStatus.NONE;
        }

        setVisibility(connectionStatus.equals(Attendee.ConnectionStatus.INBOUND)
                ? VISIBLE
                : GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.acceptAction = (SpinnerButtonLayout) findViewById(R.id.actionAccept);
        this.acceptAction.setOnClickListener(acceptClickListener);
        this.declineAction = (SpinnerButtonLayout) findViewById(R.id.actionDecline);
        this.declineAction.setOnClickListener(declineClickListener);
    }

    /**
     * Resets both buttons whichever one was loading, since stopping and enabling an idle button is
     * part of the same reset.
     */
    public void onLoadingFinish() {
        acceptAction.stopLoading();
        declineAction.stopLoading();

        acceptAction.enable();
        declineAction.enable();
    }

    /**
     * Visibility is recomputed only here; the callbacks change the status without calling setView.
     */
    public void refresh(User user) {
        this.user = user;
        setView(user);
    }

    /**
     * Only the accept button shows a spinner, while decline is disabled; setDeclineLoading mirrors
     * this.
     */
    public void setAcceptLoading() {
        acceptAction.startLoading();
        declineAction.disable();
    }

    public void setConnectionMethod(String connectionMethod) {
        this.connectionMethod = connectionMethod;
    }

    public void setDeclineLoading() {
        declineAction.startLoading();
        acceptAction.disable();
    }
}
