/*
 * Shows one button on a public profile, chosen by the shown user's connection status: connect when
 * there is no connection and cancel for a request the user already sent. For any other status the
 * whole view is hidden. The overridden loading hooks only show or hide a separate loading view,
 * which the owner passes in through setLoadingView.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.attendees.OutboundActionView;
import com.sydato.attendees.R;
import com.sydato.models.Attendee;
import com.sydato.models.User;

/**
 * Connect / cancel-request button of a public profile; covers the profile with its loading view while a request runs.
 */
public class PublicProfileOutboundActionView extends OutboundActionView {

    private View loadingView;
    private View connect;
    private View cancel;

    public PublicProfileOutboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both buttons must be in the inflated layout, because setActionEnabled and setView use
        // them without a null check.
        connect = findViewById(R.id.connectAction);
        cancel = findViewById(R.id.cancelAction);
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void setActionEnabled(boolean enabled) {
        super.setActionEnabled(enabled);
        connect.setEnabled(enabled);
        cancel.setEnabled(enabled);
    }

    @Override
    protected void setView(User user) {
        this.user = user;
        // A user that is not an Attendee, or has no status, counts as NONE. For example, a plain
        // User gets the connect button.
        Attendee.ConnectionStatus status = user instanceof Attendee && ((Attendee) user).getConnectionStatus() != null
                ? ((Attendee) user).getConnectionStatus() : Attendee.ConnectionStatus.NONE;
        connect.setVisibility(status == Attendee.ConnectionStatus.NONE ? VISIBLE : GONE);
        cancel.setVisibility(status == Attendee.ConnectionStatus.OUTBOUND ? VISIBLE : GONE);
        // For INBOUND or ACTIVE both buttons are hidden and the whole view goes GONE.
        setVisibility(status == Attendee.ConnectionStatus.NONE || status == Attendee.ConnectionStatus.OUTBOUND ? VISIBLE : GONE);
    }

    @Override
    protected void startLoading(Attendee.ConnectionStatus connectionStatus) {
        setLoading(true);
    }

    @Override
    protected void onLoadingSuccess() {
        setLoading(false);
    }

    @Override
    protected void onLoadingFailure() {
        setLoading(false);
    }

    private void setLoading(boolean loading) {
        // The loading view is optional. Without one, a running request shows nothing here.
        if (loadingView != null) {
            loadingView.setVisibility(loading ? VISIBLE : GONE);
        }
    }
}
