/*
 * Toggle row under the incoming requests. configure labels it view all when the action is VIEW_ALL
 * and view less for any other action. It then gives the whole row the caller's click listener, so
 * a tap anywhere on the row triggers it.
 */
package com.sydato.attendees;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * "View all" / "view less" row under the incoming requests.
 */
public class ViewHolderAdjustIncomingRequest extends RecyclerView.ViewHolder {

    public ViewHolderAdjustIncomingRequest(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_adjust_incoming_requests, parent, false));
    }

    public void configure(IncomingRequestsAdapter.IncomingRequestViewAction action, View.OnClickListener onClickListener) {
        // Looked up again on every bind instead of being cached.
        TextView label = itemView.findViewById(R.id.adjustIncomingRequests);
        label.setText(action == IncomingRequestsAdapter.IncomingRequestViewAction.VIEW_ALL
                ? R.string.VIEW_ALL : R.string.VIEW_LESS);
        itemView.setOnClickListener(onClickListener);
    }
}
