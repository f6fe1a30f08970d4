/*
 * Hosts the connections-only list, a vertical RecyclerView with an alphabet fast scroller and a
 * keyline view. onFinishInflate looks up the child views and installs the layout manager.
 * setAdapter must follow it, because it wires the adapter, its header decoration and the scroller
 * to the list found there. refresh, search and setBlocklistInfo are passed to the adapter and are
 * ignored while no adapter is set.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.attendees.blocklist.BlocklistInfo;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers;

public class AttendeesConnectionListContainerView extends FrameLayout {

    private AttendeesConnectionsAdapter adapter;
    private RecyclerView connectionsListView;
    private AlphabetScroller fastScroller;
    private View keyline;

    public AttendeesConnectionListContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttendeesConnectionsAdapter getAdapter() {
        return adapter;
    }

    public int getChildAdapterPosition(View child) {
        return connectionsListView.getChildAdapterPosition(child);
    };

    public RecyclerView getConnectionsListView() {
        return connectionsListView;
    }

    public View getKeyline() {
        return keyline;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor, lookups and layout manager setup are skipped, so the fields stay
        // null.
        if (isInEditMode()) {
            return;
        }

        connectionsListView = (RecyclerView) findViewById(R.id.connectionsList);

        fastScroller = (AlphabetScroller) findViewById(R.id.fastScroller);

        // The custom manager is used so that code holding the list can call its scroll helpers,
        // such as snapToPosition.
        LinearLayoutManager llm = new LinearLayoutManagerWithCustomScrollers(getContext());
        llm.setOrientation(RecyclerView.VERTICAL);
        connectionsListView.setLayoutManager(llm);

        keyline = findViewById(R.id.keyline);
    }

    protected void refresh(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult data) {
        if (adapter != null) {
            if (data != null) {
                // Only attendees and connections are passed; requests are null.
                // AttendeesConnectionsAdapter builds its rows from connections alone.
                adapter.setAllItems(data.getAttendees(), data.getConnections(), null);
            } else {
                // A null fetch result still resets the adapter, through the single-argument
                // setAllItems.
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
     * Each call adds the adapter's header decoration again, so calling it repeatedly on the same
     * list stacks decorations.
     */
    public void setAdapter(AttendeesConnectionsAdapter adapter) {
        this.adapter = adapter;
        connectionsListView.setAdapter(this.adapter);
        connectionsListView.addItemDecoration(this.adapter.getHeaderDecor());
        fastScroller.setRecyclerView(connectionsListView);
    }

    protected void setBlocklistInfo(BlocklistInfo blocklistInfo) {
        if (adapter != null) {
            adapter.setBlocklistInfo(blocklistInfo);
        }
    }

}
