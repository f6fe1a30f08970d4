/*
 * Static row inflated from the no-requests layout; it has no bind step, so it never changes after
 * creation.
 */
package com.sydato.attendees;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row saying there are no incoming connection requests.
 */
public class ViewHolderNoIncomingRequest extends RecyclerView.ViewHolder {

    public ViewHolderNoIncomingRequest(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_no_incoming_requests, parent, false));
    }
}
