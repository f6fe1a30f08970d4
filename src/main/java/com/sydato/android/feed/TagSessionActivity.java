/*
 * Lists a guide's sessions so one can be picked and returned to the caller with RESULT_OK, with
 * its eventId stored under BUNDLE_KEY_SESSION_ID. Loading starts in onCreate through
 * setSearchMode(false), which queries sessions that have not yet ended. If that query comes back
 * empty, the list is reloaded with every session. Typing in the search view runs a name search
 * instead. Results arrive in mLoadAllSessionListener, which builds or refreshes the adapter.
 * Scrolling near the end advances mResultOffset and appends further pages of 100 rows through
 * mLoadMoreSessionListener, using the same kind of query. mLoading stops overlapping page
 * requests.
 */
package com.sydato.android.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feed.ui.ScheduleRecyclerAdapter;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.search.ComponentSearchView;
import com.sydato.ui.component.search.SearchViewPresenter;
import com.sydato.ui.util.ActionBarUtil;

import java.util.List;

public class TagSessionActivity extends ObservableActivity {

    public static final String BUNDLE_KEY_SESSION_ID = "session_id";

    private Toolbar toolbar;

    private ScheduleRecyclerAdapter mAdapter;
    private LoadSessionItems mLoadItems;

    private String mSearchText;

    protected LoadSessionItems.Listener mLoadAllSessionListener = new LoadSessionItems.Listener() {

        public void onItemsLoaded(List<ScheduleRowData> items) {
            if (items != null && !items.isEmpty() && mRecyclerView != null) {
                // The adapter and its click handler are created on the first non-empty result
                // only; later full loads replace its rows through refresh.
                if(mAdapter == null ) {
                    mAdapter = new ScheduleRecyclerAdapter(
                            TagSessionActivity.this,
                            GlobalsUtil.getGuideDateTimeZone(),
                            items,
                            true,
                            false,
                            false);

                    mAdapter.setOnRowSelectionListener(new ScheduleRecyclerAdapter.onRowSelectionListener() {
                        @Override
                        public void onItemClicked(Context context, int position) {
                            Intent resultIntent = new Intent();
                            ScheduleRowData item = mAdapter.getItem(position);

                            Bundle bundle;
                            // The launching intent's extras are reused, so the caller gets back
                            // what it sent plus the session id. If no row exists at that position,
                            // the extras are returned without an id.
                            if(getIntent() != null && getIntent().getExtras() != null) {
                                bundle = getIntent().getExtras();
                            } else {
                                bundle = new Bundle();
                            }

                            if(item != null) {
                                bundle.putLong(BUNDLE_KEY_SESSION_ID, item.eventId);
                            }

                            resultIntent.putExtras(bundle);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    });

                    mRecyclerView.setAdapter(mAdapter);

                } else {
                    mAdapter.refresh(GlobalsUtil.getGuideDateTimeZone(), items);
                }

            } else {

                // An empty current-events result outside search mode triggers loadSessions(true).
                // That query drops the current-events filter, so every session is listed.
                if(!mInSearchMode && !mShowAllSessions) {
                    mLoadingOverlay.setVisibility(View.VISIBLE);
                    loadSessions(true);
                    return;
                }
            }

            // This cleanup runs after a load that shows results, and after an empty load in search
            // mode or one that already shows all sessions.
            mLoadingOverlay.setVisibility(View.GONE);
            mLoadItems = null;
            mLoading = false;
            // Clears the active indicator that searchSessions set.
            searchView.setIsActive(false);

        }
    };

    protected LoadSessionItems.Listener mLoadMoreSessionListener = new LoadSessionItems.Listener() {

        public void onItemsLoaded(List<ScheduleRowData> items) {

            if (items != null && !items.isEmpty() && mRecyclerView != null) {
                // Rows are appended, so the page at the advanced offset follows the rows already
                // shown.
                mAdapter.addItems(items);
            }

            // mLoading is cleared even when a page comes back empty; a later scroll then retries
            // only if the list still fills a whole page.
            mLoadingOverlay.setVisibility(View.GONE);
            mLoadItems = null;
            mLoading = false;
        }
    };

    // Infinite Scroll
    private View mLoadingOverlay;
    private RecyclerView mRecyclerView;
    private int mResultOffset;
    private static final int RESULT_LIMIT = 100;

    private RecyclerView.OnScrollListener mRecyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Zero deltas are skipped so onScrolled calls without any movement do not request a
            // page.
            if (dx == 0 && dy == 0) {
                return;
            }

            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

            // More rows load once the view is within 50 rows of the end and the list is non-empty.
            // For example, with offset 0 and 100 rows loaded, 100 >= 0 + 100 allows a request for
            // offset 100.
            if ((visibleItemCount + firstVisibleItem >= totalItemCount -
                    LOADING_OFFSET_FROM_END) && (firstVisibleItem >= 0)
                    && totalItemCount >= (mResultOffset + RESULT_LIMIT)
                    && !mLoading) {

                mLoading = true;
                // The offset must advance before loadMoreSessions, because loadSessions reads
                // mResultOffset when it builds the query.
                mResultOffset += RESULT_LIMIT;
                loadMoreSessions();

            }
        }
    };

    /**
     * Rows from the end at which the next page is requested.
     */
    private static final int LOADING_OFFSET_FROM_END = 50;
    /**
     * Passed to the search view as its minimum query length and debounce time in milliseconds.
     */
    private static final int MIN_CHARACTERS = 1;

    private static final int DEBOUNCE_LENGTH = 500;

    /**
     * True while a query is queued and its listener has not yet run; checked by the scroll
     * listener.
     */
    private boolean mLoading;
    private boolean mInSearchMode;
    /**
     * True after the fallback to all sessions; loadMoreSessions keeps paging that list instead of
     * the current-events one.
     */
    private boolean mShowAllSessions;

    private ComponentSearchView searchView;

    private LinearLayoutManager mLayoutManager;

    /**
     * Entering or leaving search mode always reloads the default current-events list from offset
     * 0, so search mode shows that list until text is entered.
     */
    private void setSearchMode(boolean inSearchMode) {
        mInSearchMode = inSearchMode;

        loadSessions(false);

        searchView.setVisibility(inSearchMode ? View.VISIBLE : View.GONE);

        if(inSearchMode) {
            searchView.focusEditText();
        } else {
            searchView.unfocusEditText();
        }
    }

    @Override
    public void onBackPressed() {
        // In search mode, back leaves search instead of closing the activity.
        if(mInSearchMode) {
            setSearchMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tag_session);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBarUtil.setBackButtonIcon(toolbar, R.drawable.ic_cancel_24, R.color.navbar_icon_primary);

        searchView = (ComponentSearchView) findViewById(R.id.searchView);
        searchView.setDebounceMillis(DEBOUNCE_LENGTH);
        searchView.setMinCharacters(MIN_CHARACTERS);
        searchView.addSearchListener(new SearchViewPresenter.SearchListener() {
            @Override
            public void onQueryChanged(String newText) {
                mSearchText = newText;
                searchSessions();
            }

            @Override
            public void onQuerySubmitted(String query) {
                mSearchText = query;
                searchSessions();
            }

            @Override
            public void onClear() {
                mSearchText = null;
                loadSessions(false);
            }

            @Override
            public void onBack() {
                mSearchText = null;
                setSearchMode(false);
            }
        });

        mLoadingOverlay = findViewById(R.id.loadingOverlayTagSession);
        mRecyclerView = (RecyclerView) findViewById(R.id.tagSessionsRecyclerView);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addOnScrollListener(mRecyclerViewOnScrollListener);
        mResultOffset = 0;
        mLoadingOverlay.setVisibility(View.VISIBLE);

        // Starts the first load and hides the search view.
        setSearchMode(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated into the toolbar's own menu rather than the menu passed in.
        getMenuInflater().inflate(R.menu.options_menu_search, toolbar.getMenu());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Closing through the home button returns RESULT_CANCELED with no session id.
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return true;

        } else if (id == R.id.search) {

            setSearchMode(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadSessions(SessionQuery sessionQuery, LoadSessionItems.Listener listener) {
        mLoading = true;
        // Every request asks for RESULT_LIMIT rows starting at the current offset, so each page
        // depends on mResultOffset being set first.
        sessionQuery.setLimit(RESULT_LIMIT);
        sessionQuery.setOffset(mResultOffset);
        // The loader is kept in mLoadItems until a listener clears it; the listener decides
        // whether rows replace the list or are appended to it.
        mLoadItems = LoadSessionItems.getLoadAll(sessionQuery, GlobalsUtil.GUIDE, this);
        mLoadItems.setListener(listener);
        mLoadItems.queueSerial();
    }

    private void loadSessions(boolean returnsResults) {

        // Each full load restarts at the first row.
        mResultOffset = 0;
        mShowAllSessions = returnsResults;
        // returnsResults true turns the current-events filter off, so every session is listed;
        // false limits the list to sessions that have not ended.
        SessionQuery sessionQuery = new SessionQuery((int) GlobalsUtil.GUIDE_ID, !returnsResults);

        loadSessions(sessionQuery, mLoadAllSessionListener);
    }

    private void searchSessions() {

        // A new search replaces the list from offset 0 through the full-load listener, so the
        // adapter is refreshed rather than appended to.
        mResultOffset = 0;
        searchView.setIsActive(true);
        SessionQuery sessionQuery = new SessionQuery((int) GlobalsUtil.GUIDE_ID, mSearchText);

        loadSessions(sessionQuery, mLoadAllSessionListener);
    }

    private void loadMoreSessions() {
        // The next page repeats the current list's query (search text, or the current-events
        // setting) so it continues the same result set.
        if(mInSearchMode) {
            SessionQuery sessionQuery = new SessionQuery((int) GlobalsUtil.GUIDE_ID, mSearchText);
            loadSessions(sessionQuery, mLoadMoreSessionListener);
        } else {
            SessionQuery sessionQuery = new SessionQuery((int) GlobalsUtil.GUIDE_ID, !mShowAllSessions);
            loadSessions(sessionQuery, mLoadMoreSessionListener);
        }
    }
}
