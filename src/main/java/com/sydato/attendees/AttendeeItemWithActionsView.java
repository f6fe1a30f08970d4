/*
 * Attendee row that adds inbound and outbound action views to AttendeeItemView. setItem fills the
 * base row, then refreshes both action views with the same user. Hilt injects currentGuideManager,
 * which onFinishInflate reads to hide both action views when connect is disabled. The views are
 * hidden rather than removed, so the setters and refresh still reach them.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.attendees.blocklist.BlocklistInfo;
import com.sydato.models.User;
import com.sydato.persistence.managers.CurrentGuideManager;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

@AndroidEntryPoint
public class AttendeeItemWithActionsView extends Hilt_AttendeeItemWithActionsView {
    private InboundActionView           inboundActionView;
    private AttendeeItemOutboundActionView         outboundActionView;

    @Inject
    CurrentGuideManager currentGuideManager;

    public AttendeeItemWithActionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.inboundActionView  = (InboundActionView) findViewById(R.id.attendeeItemInboundActionView);
        this.outboundActionView = (AttendeeItemOutboundActionView) findViewById(R.id.attendeeItemOutboundActionView);

        if (!currentGuideManager.isConnectEnabled()) {
            this.inboundActionView.setVisibility(View.GONE);
            this.outboundActionView.setVisibility(View.GONE);
        }
    }

    public void setBlocklistInfo(BlocklistInfo blocklistInfo) {
        // Only the outbound view takes the block list info.
        this.outboundActionView.setBlocklistInfo(blocklistInfo);
    }

    /**
     * Both action views receive the same connection method id.
     */
    public void setConnectionMethod(String connectionMethodUuid) {
        this.inboundActionView.setConnectionMethod(connectionMethodUuid);
        this.outboundActionView.setConnectionMethod(connectionMethodUuid);
    }

    @Override
    public void setItem(User user) {
        super.setItem(user);
        this.inboundActionView.refresh(user);
        this.outboundActionView.refresh(user);
    }
}
