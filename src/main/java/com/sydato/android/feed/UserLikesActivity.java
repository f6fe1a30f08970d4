/*
 * Shows the users who liked something, from a WhoLiked parcelable that start() puts in the intent
 * extras under "whoLiked". onCreate sets up the toolbar, a header with the like count and a list
 * backed by AttendeesAdapter, then calls refresh(). refresh runs a networking fetch and, once it
 * finishes, hands the sorted likers to the adapter with the fetched connections and invitations,
 * then hides the loading overlay. The activity is registered on the EventBus between window attach
 * and detach. Current-user updates rerun refresh, and connection changes update one row.
 */
package com.sydato.android.feed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.util.FeedUtil;
import com.sydato.attendees.AsyncTaskNetworkingDataFetch;
import com.sydato.attendees.AttendeesAdapter;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.UserRecyclerViewAdapter;
import com.sydato.attendees.publicprofile.PublicProfileLauncher;
import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.models.WhoLiked;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentRowHeaderTextView;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.ThreadMode;

public class UserLikesActivity extends Hilt_UserLikesActivity {
    @Inject
    PublicProfileLauncher publicProfileLauncher;
    /**
     * Read from the intent extras in onCreate; stays null when the intent has no extras or no
     * "whoLiked" entry.
     */
    private WhoLiked whoLiked;
    private ComponentRowHeaderTextView userLikesRowHeader;
    private View loadingOverlay;
    private RecyclerView userLikesRecyclerView;
    private AttendeesAdapter adapter;

    private View.OnClickListener userClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The adapter position of the tapped row, used to look up the user shown in that row.
            final int position = userLikesRecyclerView.getChildAdapterPosition(v);
            final User user = ((UserRecyclerViewAdapter)adapter).getItem(position);

            // The profile opens only when the legacy user id is non-empty and is not the literal
            // "unknown"; otherwise the tap does nothing.
            if (!TextUtils.isEmpty(user.getLegacyUserId())
                    && !user.getLegacyUserId().equals("unknown")) {
                publicProfileLauncher.start(v.getContext(), user);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_likes);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBarUtil.setBackButtonIcon(this,
                    R.drawable.ic_arrowback_24,
                    R.color.navbar_icon_primary);
            toolbar.setNavigationContentDescription(R.string.BACK);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            whoLiked = bundle.getParcelable("whoLiked");
        }

        userLikesRowHeader = (ComponentRowHeaderTextView)findViewById(R.id.userLikesRowHeader);
        // The header is only set when a WhoLiked was passed in.
        if (whoLiked != null) {
            int size;
            // The loaded list wins over the stored count, so a list of 3 shows 3 even if
            // getCount() returns 10; the count is used only when there is no list.
            if (whoLiked.getUserList() != null) {
                size = whoLiked.getUserList().size();
            } else {
                size = whoLiked.getCount();
            }

            // size is passed twice: once to choose the plural form and once as the format
            // argument.
            userLikesRowHeader.setText(getResources().getQuantityString(R.plurals.LIKES, size, size));
        }

        loadingOverlay = findViewById(R.id.userLikesLoadingOverlay);

        userLikesRecyclerView = (RecyclerView)findViewById(R.id.userLikesRecyclerView);
        userLikesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AttendeesAdapter(this, userClickListener, false, false, false, "more_user_likes");
        userLikesRecyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, because the fetch callback writes into it.
        refresh();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and unregistered in onDetachedFromWindow, so events arrive only while
        // the window is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void refresh() {
        // With no list to show, nothing is fetched and the loading overlay keeps its current
        // visibility.
        if (whoLiked == null || whoLiked.getUserList() == null) {
            return;
        }

        (new AsyncTaskNetworkingDataFetch(UserLikesActivity.this, false, GlobalsUtil.GUIDE, new AsyncTaskNetworkingDataFetch.Listener() {

            @Override
            public void onAllNetworkingDataFetched(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {

                List<Attendee> users = new ArrayList<>();
                // Null entries are dropped, and each remaining liker becomes a new Attendee built
                // from the entry.
                for (Attendee like : whoLiked.getUserList()) {
                    if (like != null) {
                        Attendee user = new Attendee(like);
                        users.add(user);
                    }
                }

                FeedUtil.sortUserLikesList(users, null);

                // A null fetch result still fills the list, but the adapter gets null connections
                // and invitations.
                adapter.setAllItems(users,
                        result != null ? result.getConnections() : null,
                        result != null ? result.getInvitations() : null);

                loadingOverlay.setVisibility(View.GONE);
            }
        })).execute();
    }

    public static void start(Context context, WhoLiked whoLiked) {
        Intent intent = new Intent(context, UserLikesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("whoLiked", whoLiked);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    // MARK: Event Bus

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionChangedEvent event) {
        // Ignores events that come before the adapter exists or that carry no user.
        if (event == null || event.getUser() == null || adapter == null) {
            return;
        }

        adapter.updateUser(event.getUser());
    }

    // MARK: Button Listeners

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow behaves like the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return false;
        }
    }

}
