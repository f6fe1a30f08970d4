/*
 * Adapts the attendees list for a user profile's connections. setAllItems rebuilds the rows from
 * incoming requests followed by connections and does not use attendeesToShow. The other overrides
 * choose the empty view, return a copy of the items and turn off keylines for one view type.
 */
package com.sydato.attendees;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;

import java.util.ArrayList;
import java.util.List;

public class UserProfileConnectionsAdapter extends AttendeesAdapter {

    public UserProfileConnectionsAdapter(
            Context context,
            View.OnClickListener clickListener) {
        super(context, clickListener, true, true, "profile_connections_list");
    }


    @Override
    public List<AttendeeAdapterItem> getAllItems() {
        // Returns null rather than an empty list when there are no items; otherwise it returns a
        // new list, so callers cannot change the adapter's own list.
        if (null == items || items.isEmpty()) {
            return null;
        }
        return  new ArrayList<>(items);
    }

    @LayoutRes
    @Override
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_connections_user_profile;
    }

    @Override
    public int getMinIncomingRequests(){
        return 1;
    }

    @Override
    public void setAllItems(List<Attendee> attendeesToShow,
                            List<Connection> connectionsToShow,
                            List<Invitation> requestsToShow) {

        // The dataset is cleared first so repeated calls do not pile up rows. setItems receives a
        // copy of it, and onFinishedSettingAllItems runs last.
        dataset.clear();

        addIncomingRequests(requestsToShow, true, false);

        addConnections(connectionsToShow);

        setItems(new ArrayList<>(dataset));
        onFinishedSettingAllItems();
    }


    @Override
    protected boolean shouldShowRowKeyline(int position) {
        int viewType = getItemViewType(position);

        // Rows whose view type is 3 never show a keyline; every other row uses the base adapter's
        // rule.
        if (viewType == 3) {
            return false;
        }

        return super.shouldShowRowKeyline(position);
    }
}
