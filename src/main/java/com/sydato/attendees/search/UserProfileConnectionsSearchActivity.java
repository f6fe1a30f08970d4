/*
 * Searches a given list of connections and opens the public profile of the one tapped. The static
 * starters hand this class and the list to the launch helpers of UserSearchActivity. The hint and
 * adapter overrides customise the shared search screen, and the adapter gets a click listener that
 * maps the tapped row back to its user. publicProfileLauncher is filled by injection when the
 * context becomes available, before any row can be tapped.
 */
package com.sydato.attendees.search;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.AttendeesAdapter;
import com.sydato.attendees.R;
import com.sydato.attendees.UserProfileSearchConnectionsAdapter;
import com.sydato.attendees.UserRecyclerViewAdapter;
import com.sydato.attendees.publicprofile.PublicProfileLauncher;
import com.sydato.models.User;

import java.util.List;

import javax.inject.Inject;

public class UserProfileConnectionsSearchActivity extends Hilt_UserProfileConnectionsSearchActivity {
    public static void start(Context context, List<AttendeeAdapterItem> list) {
        UserSearchActivity.start(UserProfileConnectionsSearchActivity.class, context, list);
    }

    public static void startForResult(AppCompatActivity activity, List<AttendeeAdapterItem> list) {
        UserSearchActivity.startForResult(UserProfileConnectionsSearchActivity.class, activity, list);
    }

    @Inject
    PublicProfileLauncher publicProfileLauncher;

    private View.OnClickListener connectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped view's position in the adapter selects the user, so the view passed in
            // must be a direct child of the list.
            int adapterPosition = userListRecyclerView.getChildAdapterPosition(v);
            User user = ((UserRecyclerViewAdapter)adapter).getItem(adapterPosition);
            publicProfileLauncher.start(UserProfileConnectionsSearchActivity.this, user);
        }
    };

    @Override
    protected int getHintResId() {
        return R.string.SEARCH_CONNECTIONS;
    }

    @Override
    protected AttendeesAdapter getAdapter() {
        return new UserProfileSearchConnectionsAdapter(this, connectionClickListener);
    }
}
