/*
 * User row inflated from the actions layout. When the root view is an AttendeeItemWithActionsView,
 * it gets the connection method once at construction. It gets the block state on every bind, after
 * the base class has bound the user and the keylines.
 */
package com.sydato.attendees;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.attendees.blocklist.BlocklistInfo;
import com.sydato.models.User;

/**
 * Attendee row with connect and accept/decline actions, reporting connections under connectionMethod.
 */
public class ViewHolderAttendee extends ViewHolderUser {

    public ViewHolderAttendee(ViewGroup parent, String connectionMethod) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_attendee_item_with_actions, parent, false));
        // The type checks let the layout's root be another view without failing; in that case
        // neither setting is applied.
        if (itemView instanceof AttendeeItemWithActionsView) {
            ((AttendeeItemWithActionsView) itemView).setConnectionMethod(connectionMethod);
        }
    }

    @Override
    public void configure(AttendeeItemView.ItemActionListener itemActionListener,
                          View.OnClickListener onClickListener,
                          User user,
                          boolean showKeyline,
                          boolean showTopKeyline,
                          BlocklistInfo blocklistInfo) {
        super.configure(itemActionListener, onClickListener, user, showKeyline, showTopKeyline, blocklistInfo);
        if (itemView instanceof AttendeeItemWithActionsView) {
            ((AttendeeItemWithActionsView) itemView).setBlocklistInfo(blocklistInfo);
        }
    }
}
