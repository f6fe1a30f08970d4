/*
 * Row wrapping an IncomingRequestsView; on each bind, configure hands the invitations, connection
 * method and minimum count straight to that view.
 */
package com.sydato.attendees;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.models.Invitation;

import java.util.List;

/**
 * Row holding the nested list of incoming connection requests.
 */
public class ViewHolderIncomingRequest extends RecyclerView.ViewHolder {

    public ViewHolderIncomingRequest(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_incoming_requests_row, parent, false));
    }

    /**
     * The row layout must contain the incomingRequests view.
     */
    public void configure(List<Invitation> invitationList, String connectionMethod, int minIncomingRequests) {
        IncomingRequestsView view = itemView.findViewById(R.id.incomingRequests);
        view.configure(invitationList, connectionMethod, minIncomingRequests);
    }
}
