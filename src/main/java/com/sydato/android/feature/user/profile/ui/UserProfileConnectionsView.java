/*
 * Lists attendee, connection and invitation data fetched by AsyncTaskNetworkingDataFetch, with an
 * alphabet fast scroller, and opens a tapped user's public profile through an injected launcher.
 * After inflation the view builds the adapter, layout manager and header decoration.
 * refreshConnections() then shows the loading overlay and starts the fetch, which calls back
 * onAllNetworkingDataFetched to fill the adapter and hide the overlay. While attached to a window,
 * the view listens on the default EventBus for header expand and collapse events, which detach or
 * reattach the scroller, and for connection changes, which update one user in the adapter.
 */
package com.sydato.android.feature.user.profile.ui;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.attendees.AsyncTaskNetworkingDataFetch;
import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.ProfileAvatarContainerView;
import com.sydato.attendees.UserProfileConnectionsAdapter;
import com.sydato.attendees.publicprofile.PublicProfileLauncher;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.User;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.ThreadMode;

public class UserProfileConnectionsView extends Hilt_UserProfileConnectionsView implements AsyncTaskNetworkingDataFetch.Listener, AppThemeThemeable {

    /**
     * Set by the members injector before use; the click listener uses it to open the tapped user's
     * public profile.
     */
    @Inject
    PublicProfileLauncher publicProfileLauncher;

    private RecyclerView connectionsList;
    private UserProfileConnectionsAdapter connectionsAdapter;
    private View loadingOverlayConnections;
    /**
     * Overwritten by every fetch callback, including with a null result.
     */
    private AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult lastNetworkingDataFetchResult;
    private AlphabetScroller scroller;
    private LinearLayoutManagerWithCustomScrollers layoutManager;

    public UserProfileConnectionsView(Context context) {
        super(context);
    }

    public UserProfileConnectionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnClickListener connectionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the tapped row view back to its adapter position, then to the user shown in
            // that row.
            int position = connectionsList.getChildAdapterPosition(v);
            User user = connectionsAdapter.getItem(position);
            publicProfileLauncher.start(v.getContext(), user);
        }
    };

    /**
     * Depends on layoutManager, which exists only after onFinishInflate.
     */
    private void snapToTopOfConnections() {
        layoutManager.snapToPosition(0);
    }

    /**
     * Returns null until onFinishInflate has created the adapter.
     */
    public List<AttendeeAdapterItem> getAllConnections() {
        if (connectionsAdapter != null) {
            return connectionsAdapter.getAllItems();
        }
        return null;
    }

    private boolean shouldShowScroller = false;

    /**
     * Sticky delivery replays the last header event when the view registers in onAttachedToWindow.
     * This keeps the scroller state in line with the header even if the header changed while the
     * view was detached.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProfileAvatarContainerView.HeaderExpandedEvent event) {
        // While the header is expanded the alphabet scroller is detached from the list; the
        // collapsed event reattaches it.
        scroller.detach();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProfileAvatarContainerView.HeaderCollapsedEvent event) {
        scroller.setRecyclerView(connectionsList);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingOverlayConnections = findViewById(R.id.loadingOverlayUserProfileConnectionsView);
        connectionsList = ((RecyclerView) findViewById(R.id.userProfileConnectionsList));
        scroller = (AlphabetScroller) findViewById(R.id.fastScroller);
        connectionsAdapter = new UserProfileConnectionsAdapter(getContext(), connectionClickListener);
        connectionsList.setHasFixedSize(false);
        connectionsList.setAdapter(connectionsAdapter);
        layoutManager = new LinearLayoutManagerWithCustomScrollers(getContext());
        connectionsList.setLayoutManager(layoutManager);
        connectionsList.addItemDecoration(connectionsAdapter.getHeaderDecor());

        // Starts the first fetch only once the views and adapter exist, because the fetch callback
        // writes into them.
        refreshConnections();
    }

    /**
     * Requires onFinishInflate to have run, since the adapter is null before that.
     */
    public boolean isEmpty() {
        return connectionsAdapter.isEmpty();
    }

    public void refreshConnections() {
        if (loadingOverlayConnections != null) {
            loadingOverlayConnections.setVisibility(View.VISIBLE);
        }
        // The fetch runs asynchronously and reports back through onAllNetworkingDataFetched, which
        // hides the overlay shown above.
        new AsyncTaskNetworkingDataFetch(getContext(), false, null, this).execute();
    }

    @Override
    public void onAllNetworkingDataFetched(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {
        lastNetworkingDataFetchResult = result;
        if (connectionsAdapter != null) {
            if (result != null) {
                // The adapter receives attendees, connections and invitations together from a
                // single fetch result.
                connectionsAdapter.setAllItems(result.getAttendees(), result.getConnections(), result.getInvitations());
            } else if (lastNetworkingDataFetchResult != null) {
                connectionsAdapter.setAllItems(lastNetworkingDataFetchResult.getAttendees(), lastNetworkingDataFetchResult.getConnections(), lastNetworkingDataFetchResult.getInvitations());
            } else {
                connectionsAdapter.setAllItems(null);
            }
        }
        if (loadingOverlayConnections != null) {
            loadingOverlayConnections.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tying registration to window attachment means subscriber callbacks run only while the
        // view is attached. Unregistering on detach stops the bus from holding a reference to the
        // view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionChangedEvent update) {
        if (update == null || update.getUser() == null ||
                connectionsAdapter == null || connectionsAdapter == null) {
            return;
        }

        // Applies a single changed user to the adapter in place rather than fetching all
        // connections again.
        connectionsAdapter.updateUser(update.getUser());
    }
}
