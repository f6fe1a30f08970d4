/*
 * Drives one connect or cancel-request control for a single user. Taps on the connectAction or
 * cancelAction child both end in onAction, which reads the attendee's connection status: NONE
 * creates an invitation and OUTBOUND cancels the stored one. Subclasses draw the control through
 * setView and startLoading, and through onLoadingSuccess or onLoadingFailure, one of which runs
 * when the request ends. A success writes the new status into the shared Attendee object. It then
 * redraws the view if that attendee is still bound and posts a ConnectionChangedEvent on the
 * default EventBus.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.sydato.models.Attendee;
import com.sydato.models.Invitation;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import org.greenrobot.eventbus.EventBus;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the connect / cancel-request actions for one user: sends or withdraws the invitation and reports the new status.
 */
public abstract class OutboundActionView extends FrameLayout {

    /**
     * Read by onAction, which acts only when it holds an Attendee; nothing in this class assigns
     * it, so subclasses set it.
     */
    protected User user;
    /**
     * Sent as the connection method in each new invitation; null until setConnectionMethod is
     * called.
     */
    protected String connectionMethod;
    private final NetworkingApi api;

    public OutboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        api = RetrofitProvider.newBuilderApi(NetworkingApi.class);
    }

    protected abstract void setView(User user);

    protected abstract void startLoading(Attendee.ConnectionStatus connectionStatus);

    protected abstract void onLoadingSuccess();

    protected abstract void onLoadingFailure();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Either action child may be absent from the layout; a missing one just gets no listener.
        View connect = findViewById(R.id.connectAction);
        if (connect != null) {
            connect.setOnClickListener(v -> onActionConnectClick());
        }
        View cancel = findViewById(R.id.cancelAction);
        if (cancel != null) {
            // Cancel shares onAction with connect, so the attendee's current status, not which
            // button was tapped, decides whether to invite or withdraw.
            cancel.setOnClickListener(v -> onAction());
        }
    }

    public void refresh(User user) {
        setView(user);
    }

    public void setConnectionMethod(String connectionMethod) {
        this.connectionMethod = connectionMethod;
    }

    public void setActionEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /**
     * By default connecting takes the same path as cancelling; subclasses can override this to act
     * before it.
     */
    protected void onActionConnectClick() {
        onAction();
    }

    protected void onAction() {
        if (!(user instanceof Attendee)) {
            return;
        }
        final Attendee attendee = (Attendee) user;
        // A null status counts as NONE, so an attendee with no recorded status gets an invitation.
        // Statuses other than NONE and OUTBOUND match neither branch, and the tap does nothing.
        Attendee.ConnectionStatus status = attendee.getConnectionStatus() != null
                ? attendee.getConnectionStatus() : Attendee.ConnectionStatus.NONE;
        if (status == Attendee.ConnectionStatus.NONE) {
            startLoading(status);
            api.createInvitation(new ConnectionInvitationPayload(attendee.getId(), GlobalsUtil.GUIDE_ID, connectionMethod))
                    .enqueue(new Callback<Invitation>() {
                        @Override
                        public void onResponse(Call<Invitation> call, Response<Invitation> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                // The new invitation's id is stored on the attendee so that a
                                // later cancel on the same object can delete it.
                                attendee.setInvitationId(response.body().getId());
                                onStatusChanged(attendee, Attendee.ConnectionStatus.OUTBOUND);
                            } else {
                                onFailed();
                            }
                        }

                        @Override
                        public void onFailure(Call<Invitation> call, Throwable t) {
                            onFailed();
                        }
                    });
        } else if (status == Attendee.ConnectionStatus.OUTBOUND) {
            startLoading(status);
            // Uses the invitation id stored on the attendee, such as the one saved after a
            // successful create above.
            api.cancelInvitation(attendee.getInvitationId()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        onStatusChanged(attendee, Attendee.ConnectionStatus.NONE);
                    } else {
                        onFailed();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    onFailed();
                }
            });
        }
    }

    /**
     * The shared Attendee is changed first, so both the redraw and the event's receivers see the
     * new status.
     */
    private void onStatusChanged(Attendee attendee, Attendee.ConnectionStatus status) {
        attendee.setConnectionStatus(status);
        onLoadingSuccess();
        // The view may have been rebound to another user while the request ran, so it is only
        // redrawn when it still shows this same object.
        if (attendee == user) {
            setView(attendee);
        }
        EventBus.getDefault().post(new ConnectionChangedEvent(attendee));
    }

    /**
     * Shared by the error answer and the failed call; the attendee's status is left as it was.
     */
    private void onFailed() {
        onLoadingFailure();
        Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
    }
}
