package com.sydato.attendees;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

/**
 * Search results over the current user's connections, shown as connection rows without banner or requests.
 */
public class UserProfileSearchConnectionsAdapter extends AttendeesAdapter {

    public UserProfileSearchConnectionsAdapter(Context context, View.OnClickListener clickListener) {
        super(context, clickListener, true, false, false, "profile_connections_search");
    }

    @Override
    protected int getAttendeeAdapterItemViewType() {
        return 8;
    }

    @LayoutRes
    @Override
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_connections_user_profile;
    }
}
