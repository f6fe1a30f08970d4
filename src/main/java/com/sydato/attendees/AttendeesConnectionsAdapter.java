/*
 * Turns the attendee adapter into a connections list. It builds its rows only from the connection
 * list, ignoring attendees and incoming requests. It uses its own row type, its own empty layout
 * and an attendee view holder for search results.
 */
package com.sydato.attendees;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;

import java.util.ArrayList;
import java.util.List;

public class AttendeesConnectionsAdapter extends AttendeesAdapter {

    public AttendeesConnectionsAdapter(Context context,
                                       View.OnClickListener connectClickListener) {
        super(context, connectClickListener, "attendee_list");
    }

    @Override
    protected int getAttendeeAdapterItemViewType() {
        // A type of its own, so connection rows are not the same type as the parent's attendee
        // rows.
        return 8;
    }

    @Override
    @LayoutRes
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_connections;
    }

    @Override
    protected RecyclerView.ViewHolder getSearchResultViewHolder(ViewGroup parent) {
        return new ViewHolderAttendee(parent, getConnectionMethod());
    }

    @Override
    public void setAllItems(final List<Attendee> attendees,
                            final List<Connection> connections,
                            final List<Invitation> requests) {
        // There is no banner or request step, so each load clears the dataset fully and fills it
        // with connections only.
        dataset.clear();
        addConnections(connections);
        setItems(new ArrayList<>(dataset));
        onFinishedSettingAllItems();
    }

}
