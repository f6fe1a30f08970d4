/*
 * Holder for the row with the horizontal suggestions strip. The constructor wires the hide button
 * to post a HideSuggestedConnectionViewEvent on the default EventBus. configure rebuilds the strip
 * with one card per suggestion, in list order.
 */
package com.sydato.attendees.suggestedconnections;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.attendees.R;
import com.sydato.attendees.databinding.ViewSuggestedConnectionItemBinding;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Attendee list row with a horizontal strip of suggested connections and a button that hides the row.
 */
public class ViewHolderSuggestedConnection extends RecyclerView.ViewHolder {

    public ViewHolderSuggestedConnection(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_suggested_connections, parent, false));
        itemView.findViewById(R.id.hideSuggestedConnections).setOnClickListener(
                v -> EventBus.getDefault().post(new HideSuggestedConnectionViewEvent()));
    }

    public void configure(List<SuggestedConnection> suggestedConnections) {
        ViewGroup container = itemView.findViewById(R.id.suggestedConnectionsContainer);
        // Clears the old cards first, so a recycled holder does not stack new cards on old ones. A
        // null list leaves the strip empty.
        container.removeAllViews();
        if (suggestedConnections == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        for (SuggestedConnection suggestedConnection : suggestedConnections) {
            // Each card is attached to the container at once, and in turn passes its attendee to
            // the row view inside it.
            ViewSuggestedConnectionItemBinding.inflate(inflater, container, true)
                    .getRoot().setSuggestedConnection(suggestedConnection);
        }
    }
}
