/*
 * Hosts the main attendee list, with its adapter, alphabet fast scroller and keyline. It also
 * reacts to EventBus events while attached to a window. When a search starts, the rows above the
 * attendees (view types below 6, such as the banner and requests) are stored in searchStashItems
 * and removed. When the search finishes they are put back at the top, and the list snaps to
 * position 0. Attaching registers the view and reattaches the adapter; detaching unregisters it
 * and clears the adapter, so events reach it only while it is on screen.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.attendees.blocklist.BlocklistInfo;
import com.sydato.attendees.event.AttendeeAlertBannerClicked;
import com.sydato.attendees.event.AttendeeSearchFinishedEvent;
import com.sydato.attendees.event.AttendeeSearchStartedEvent;
import com.sydato.attendees.event.RecyclerViewItemAdded;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttendeesListContainerView extends RelativeLayout {

    private RecyclerView attendeesListView;
    private AlphabetScroller fastScroller;
    private View keyline;
    /**
     * Holds the header rows taken out for a search until AttendeeSearchFinishedEvent puts them
     * back. It is empty at all other times.
     */
    private ArrayList<AttendeeAdapterItem> searchStashItems = new ArrayList<AttendeeAdapterItem>();
    private AttendeesAdapterWithSuggestedConnections adapter;

    public AttendeesListContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttendeesAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getAttendeesListView() {
        return attendeesListView;
    }

    public int getChildAdapterPosition(View child) {
        return attendeesListView.getChildAdapterPosition(child);
    };

    public View getKeyline() {
        return keyline;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        EventBus.getDefault().register(this);
        // The adapter is kept in the field, so a view attached again after a detach gets the same
        // adapter back.
        attendeesListView.setAdapter(adapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
        // Clearing the adapter lets the RecyclerView release its ties to the adapter while off
        // screen; onAttachedToWindow sets it again.
        attendeesListView.setAdapter(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendeeSearchStartedEvent event) {
        searchStashItems.clear();
        if (adapter != null && adapter.getAllItems() != null) {
            // stash the items shown above the search results
            for (AttendeeAdapterItem item : adapter.getAllItems()) {
                // Every item below view type 6 counts as a header row. For example, a banner and
                // two request rows give a stash of 3.
                if (item != null && item.getViewType() < 6) {
                    searchStashItems.add(item);
                }
            }

            // The removal starts at 0 and spans the stash size, so it expects all stashed rows to
            // be together at the top of the list.
            adapter.removeItemsInRange(0, searchStashItems.size());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        attendeesListView = (RecyclerView) findViewById(R.id.attendeesList);
        fastScroller = (AlphabetScroller) findViewById(R.id.fastScroller);
        LinearLayoutManager llm = new LinearLayoutManagerWithCustomScrollers(getContext());
        llm.setOrientation(RecyclerView.VERTICAL);
        attendeesListView.setLayoutManager(llm);

        keyline = findViewById(R.id.keyline);
    }

    /**
     * The full variant passes invitations and suggested connections as well; a null result resets
     * the adapter.
     */
    public void refresh(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult data) {
        if (adapter != null) {
            if (data != null) {
                adapter.setAllItems(data.getAttendees(), data.getConnections(), data.getInvitations(), data.getSuggestedConnections());
            } else {
                adapter.setAllItems(null);
            }
        }
    }

    protected void search(String query, int[] operationInstanceIds) {
        if (adapter != null) {
            adapter.search(query, operationInstanceIds);
        }
    }

    /**
     * Needs onFinishInflate to have run, since it uses the list and scroller found there.
     */
    public void setAdapter(AttendeesAdapterWithSuggestedConnections adapter) {
        this.adapter = adapter;
        attendeesListView.setAdapter(this.adapter);
        attendeesListView.addItemDecoration(this.adapter.getHeaderDecor());
        fastScroller.setRecyclerView(attendeesListView);
    }

    public void setBlocklistInfo(BlocklistInfo blocklistInfo) {
        if (adapter != null) {
            adapter.setBlocklistInfo(blocklistInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendeeSearchFinishedEvent event) {
        // Nothing is restored or scrolled if no search stashed any rows.
        if (adapter != null && searchStashItems != null && !searchStashItems.isEmpty()) {
            adapter.addItems(searchStashItems, 0);
            searchStashItems.clear();
            snapToTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendeeAlertBannerClicked event) {
        // Called when the banner is clicked, so the banner can be removed or re-added at index 0.
        adapter.refreshAttendeeAlertBanner();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecyclerViewItemAdded event) {
        // Any item insertion the adapter announces, such as a new banner, moves the list to the
        // top so the new row is visible.
        snapToTop();
    }


    /**
     * Scrolls only when the list uses the custom layout manager set up in onFinishInflate;
     * otherwise it does nothing.
     */
    private void snapToTop() {
        if (attendeesListView != null
                && attendeesListView.getLayoutManager() != null
                && attendeesListView.getLayoutManager() instanceof LinearLayoutManagerWithCustomScrollers) {
            LinearLayoutManagerWithCustomScrollers llm =
                    (LinearLayoutManagerWithCustomScrollers) attendeesListView.getLayoutManager();
            llm.snapToPosition(0);
        }
    }

}
