/*
 * Hosts a sessions list screen that switches between a toolbar mode and a search mode, and keeps
 * the swipe spinner, loading overlay and empty-state view in step with the list's loading state.
 * onFinishInflate finds the child views and wires the search view's callbacks, the swipe gesture
 * and the list's refresh callback back into this view, so the methods that touch those views need
 * it to have run first. Every search event goes through setSearchMode(boolean, int), which sets
 * the searchMode field, picks which bar is visible and picks the empty-state text from the query
 * length. onRefresh(boolean) then reads that field to decide whether the swipe spinner or the
 * search view shows activity.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.util.EmptyViewHelper;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.ui.component.search.ComponentSearchView;
import com.sydato.ui.component.search.SearchViewPresenter;
import com.sydato.ui.util.AppThemeUtil;

public class SessionsView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, ScheduleRecyclerView.RefreshListener {

    /**
     * Passed to the search view as its minimum length and compared with the query length in
     * setSearchMode: a 2-character query picks the short-query empty-state text, a 3-character one
     * the normal search text.
     */
    private static final int MIN_QUERY_LENGTH = 3;
    private static final long QUERY_DELAY_MILLIS = 500; // 500 ms debounce before a search is run.

    private EmptyViewHelper emptyViewHelper;

    private Toolbar toolbar;
    private ComponentSearchView searchView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScheduleRecyclerView recyclerView;
    private ComponentEmptyState emptyView;
    private View loadingOverlay;
    /**
     * Read by onRefresh(boolean) to route progress display; only setSearchMode(boolean, int)
     * changes it.
     */
    private boolean searchMode = false;
    /**
     * Cleared the first time a non-search load finishes, so that first-load branch in
     * onRefresh(boolean) runs once.
     */
    private boolean isFirstLoad = true;

    public SessionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isInSearchMode() {
        return searchMode;
    }

    /**
     * Uses query length 0, which keeps the list out of its own search mode and restores the
     * default no-sessions text.
     */
    private void setSearchMode(boolean searchMode) {
        setSearchMode(searchMode, 0);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Returns true when the back press was used to leave search mode, false so the caller can
     * handle it otherwise.
     */
    public boolean onBackPressed() {
        if (isInSearchMode()) {
            setSearchMode(false);
            return true;
        }

        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        recyclerView = (ScheduleRecyclerView)findViewById(R.id.recyclerView);
        emptyView = (ComponentEmptyState)findViewById(R.id.emptyView);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        toolbar = (Toolbar)findViewById(R.id.sessionViewToolbar);
        searchView = (ComponentSearchView) findViewById(R.id.searchView);

        setBackgroundColor(AppThemeUtil.getColor(getContext(), R.color.app_bgd));
        // The view starts in toolbar mode; only setSearchMode shows the search bar.
        searchView.setVisibility(GONE);

        // The list reports through onRefresh(boolean) and the swipe gesture through onRefresh(),
        // so both paths end in this view.
        recyclerView.setRefreshListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

        // setSearchMode skips all empty-view handling while this helper is still null.
        emptyViewHelper = new EmptyViewHelper(recyclerView, emptyView);

        searchView.setMinCharacters(MIN_QUERY_LENGTH);
        searchView.setDebounceMillis(QUERY_DELAY_MILLIS);

        searchView.addSearchListener(new SearchViewPresenter.SearchListener() {
            @Override
            public void onQuerySubmitted(String query) {
                // Each submitted or changed query re-enters search mode with its length so the
                // empty-state text matches, then asks the list to search.
                setSearchMode(true, query.length());
                recyclerView.search(query);
            }

            @Override
            public void onQueryChanged(String query) {
                setSearchMode(true, query.length());
                recyclerView.search(query);
            }

            @Override
            public void onClear() {
                // Clearing stays in search mode but with length 0, so the list leaves its search
                // mode and the default text returns.
                setSearchMode(true, 0);
            }

            @Override
            public void onBack() {
                setSearchMode(false);
            }
        });

        searchView.setQueryLengthListener(new SearchViewPresenter.QueryLengthListener() {
            @Override
            public void onQueryLengthChanged(int length) {
                // Length changes update the mode and the text only; no search is started here.
                setSearchMode(true, length);
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // Any other item returns false so the caller can handle it.
        if(item.getItemId() == R.id.search) {
            setSearchMode(true);
            searchView.focusEditText();
            return true;
        }

        return false;
    }

    @Override
    public void onRefresh() {
        recyclerView.refresh();
    }

    @Override
    public void onRefresh(boolean isRefreshing) {
        // The empty-state helper is detached for the whole load and reattached at the end once
        // isRefreshing is false.
        if (isRefreshing) {
            emptyViewHelper.detach();
        }

        // Outside search the swipe spinner shows progress; in search the search view shows it, and
        // a swipe spinner still running is stopped because swipe refresh is disabled in search
        // mode.
        if (!searchMode) {
            swipeRefreshLayout.setRefreshing(isRefreshing);
        } else {
            searchView.setIsActive(isRefreshing);

            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        // The first load that finishes outside search hides the overlay and clears isFirstLoad.
        if (!searchMode && isFirstLoad && !isRefreshing) {
            loadingOverlay.setVisibility(GONE);
            isFirstLoad = false;
        }

        // In search mode the overlay covers the list for the whole search; outside it this method
        // only ever hides the overlay, never shows it.
        if (searchMode) {
            loadingOverlay.setVisibility(isRefreshing ? VISIBLE : GONE);
        } else {
            if (!isRefreshing) {
                loadingOverlay.setVisibility(GONE);
            }
        }

        if (!isRefreshing) {
            emptyViewHelper.attach();
        }
    }

    public void refresh() {
        recyclerView.refresh();
    }

    public void trackSessionsView(){
        // Sends the guide and organization ids held in GlobalsUtil with the event.
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("MobileAdminSessionsView")
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID).build());
    }

    /**
     * Single place where the mode changes: bar visibility, swipe enabling, the list's search mode
     * and the empty-state text are all derived from the two arguments here.
     */
    private void setSearchMode(boolean searchMode, int queryLength) {
        this.searchMode = searchMode;
        toolbar.setVisibility(searchMode ? GONE : VISIBLE);
        searchView.setVisibility(searchMode ? VISIBLE : GONE);
        // An empty query in search mode leaves the list out of its search mode.
        recyclerView.setSearchMode(searchMode && queryLength > 0);
        swipeRefreshLayout.setEnabled(!searchMode);

        int emptyViewTitle = R.string.NO_SESSIONS_TITLE;
        int emptyViewMessage = R.string.NO_SESSIONS_MESSAGE;
        // Length 0 keeps the default title and message, lengths 1 and 2 pick the short-query
        // strings, and 3 or more pick the search strings.
        if (searchMode && queryLength > 0) {
            emptyViewTitle = queryLength >= MIN_QUERY_LENGTH ? R.string.NO_SESSIONS_SEARCH_TITLE :
                    R.string.NO_SESSIONS_SEARCH_SHORT_QUERY_TITLE;
            emptyViewMessage = queryLength >= MIN_QUERY_LENGTH ? R.string.NO_SESSIONS_SEARCH_MESSAGE :
                    R.string.NO_SESSIONS_SEARCH_SHORT_QUERY_MESSAGE;
        }

        // Manage empty view
        if (emptyViewHelper != null) {
            emptyViewHelper.detach();

            // For a short query the helper is reattached at once; for a full-length query it stays
            // detached until onRefresh(false) reattaches it when the search load ends.
            if (queryLength < MIN_QUERY_LENGTH) {
                emptyViewHelper.attach();
            }
        }

        // Text is applied after the mode change so it always matches the latest query length.
        emptyView.setTitle(getResources().getString(emptyViewTitle));
        emptyView.setSubtitle(getResources().getString(emptyViewMessage));
    }
}
