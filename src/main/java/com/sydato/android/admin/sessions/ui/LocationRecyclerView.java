/*
 * Shows a guide's locations as a list that switches between a full-list adapter and a
 * search-results adapter, driven by a SearchView's query text. An empty query shows the full list,
 * a query shorter than three characters shows an empty search list, and a longer one runs a
 * search. Each adapter's loading and empty callbacks pass through a wrapper that forwards them to
 * the outer listeners only while that adapter matches searchMode. Both adapters are created once,
 * in the constructor, for the guide id in GlobalsUtil.GUIDE_ID.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.sydato.android.admin.sessions.util.LocationAdapter;
import com.sydato.android.admin.sessions.util.LocationSearchAdapter;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

public class LocationRecyclerView
    extends GuidebookRecyclerView
    implements SearchView.OnQueryTextListener, SearchView.OnCloseListener,
    AppThemeThemeable {

    /**
     * Example: "ab" (length 2) puts the view in search mode with cleared results, while "abc"
     * (length 3) runs a search.
     */
    private static final int MIN_QUERY_LENGTH = 3;

    private LocationAdapter adapter;
    private LocationSearchAdapter searchAdapter;
    private OnEmptyListener onEmptyListener;
    private OnLoadingListener onLoadingListener;
    private OnSearchModeChangedListener onSearchModeChangedListener;

    /**
     * Starts false so the full-list adapter set in the constructor is the active one, and only
     * setSearchMode changes it.
     */
    private boolean searchMode;

    /**
     * Forwards the full list's loading state only outside search mode, so a load in the hidden
     * adapter can't toggle the shared indicator.
     */
    private LocationAdapter.OnLoadingListener locationLoadingListener = new LocationAdapter.OnLoadingListener() {
        @Override
        public void onLoading(boolean loading) {
            if (!searchMode && onLoadingListener != null) {
                onLoadingListener.onLoading(loading);
            }
        }
    };

    /**
     * Counterpart of locationLoadingListener for the search adapter: it forwards only while
     * searchMode is true.
     */
    private LocationAdapter.OnLoadingListener searchLoadingListener = new LocationAdapter.OnLoadingListener() {
        @Override
        public void onLoading(boolean loading) {
            if (searchMode && onLoadingListener != null) {
                onLoadingListener.onLoading(loading);
            }
        }
    };

    /**
     * The empty wrappers gate on searchMode the same way the loading wrappers do, and they read
     * onEmptyListener at callback time, so the outer listeners may be set before or after the
     * adapters start reporting.
     */
    private LocationAdapter.OnEmptyListener locationEmptyListener = new LocationAdapter.OnEmptyListener() {
        @Override
        public void onEmpty(boolean empty) {
            if (!searchMode && onEmptyListener != null) {
                onEmptyListener.onEmpty(empty);
            }
        }
    };

    private LocationAdapter.OnEmptyListener searchEmptyListener = new LocationAdapter.OnEmptyListener() {
        @Override
        public void onEmpty(boolean empty) {
            if (searchMode && onEmptyListener != null) {
                onEmptyListener.onEmpty(empty);
            }
        }
    };

    public LocationRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHasFixedSize(true);
        setNestedScrollingEnabled(false);

        adapter = new LocationAdapter(context, (int) GlobalsUtil.GUIDE_ID);
        searchAdapter = new LocationSearchAdapter(context, (int) GlobalsUtil.GUIDE_ID);
        adapter.setOnEmptyListener(locationEmptyListener);
        adapter.setOnLoadingListener(locationLoadingListener);
        searchAdapter.setOnEmptyListener(searchEmptyListener);
        searchAdapter.setOnLoadingListener(searchLoadingListener);

        setAdapter(adapter);
    }

    public void setOnEmptyListener(OnEmptyListener onEmptyListener) {
        this.onEmptyListener = onEmptyListener;
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }

    public void setOnSearchModeChangedListener(OnSearchModeChangedListener onSearchModeChangedListener) {
        this.onSearchModeChangedListener = onSearchModeChangedListener;
    }

    /**
     * Runs on every query change, even when the mode doesn't change. It clears loading, reports
     * the newly active adapter's emptiness, notifies the mode listener, then swaps the adapter.
     * Because onQueryTextChange calls this before search, the search adapter's loading callbacks
     * already pass the searchMode gate.
     */
    private void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;

        // set loading to false so it doesn't persist due to other adapter becoming active
        if (onLoadingListener != null) {
            onLoadingListener.onLoading(false);
        }

        // trigger listener which shows and hides loading/empty views
        if (onEmptyListener != null) {
            // The gated wrappers don't fire on a mode switch by itself, so the empty state of the
            // adapter about to become active is pushed here.
            onEmptyListener.onEmpty((searchMode ? searchAdapter : adapter).isEmpty());
        }

        if (onSearchModeChangedListener != null) {
            onSearchModeChangedListener.onSearchModeChanged(searchMode);
        }

        // swap in the active adapter
        swapAdapter(searchMode ? searchAdapter : adapter, false);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // One keyline color is used for both the regular dividers and the last divider.
        int rowKeylineColor = theme.get(ThemeColor.ROW_KEYLINE);

        setDivider(rowKeylineColor);
        setLastDivider(rowKeylineColor);
    }

    /* Begin SearchView Listeners */
    public void clearSearch() {
        // Empties only the search results and leaves searchMode and the active adapter as they
        // are.
        searchAdapter.clear();
    }

    @Override
    public boolean onClose() {
        // Returning false lets SearchView run its default close handling instead of consuming the
        // close.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(query)) { // empty query (returns to the location list)
            setSearchMode(false);

        } else if (query.length() < MIN_QUERY_LENGTH) { // query too short (clear results)
            // Search mode is entered even for short queries so the full list stays hidden while
            // the user is typing.
            setSearchMode(true);
            searchAdapter.clear();

        } else { // normal use cases (perform and load results)
            setSearchMode(true);
            searchAdapter.search(query);
        }

        return true; // stop others from consuming event
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Uses the same length threshold as onQueryTextChange but doesn't change the mode: the
        // text-change path sets it.
        if(!TextUtils.isEmpty(query) && query.length() >= MIN_QUERY_LENGTH) {
            searchAdapter.search(query);
        }

        return true; // stop others from consuming event
    }
    /* End SearchView Listeners */

    public void refresh() {
        // refresh primary list only, not search results
        adapter.refresh();
    }

    /**
     * Receives the empty state of whichever adapter is active.
     */
    public interface OnEmptyListener {
        void onEmpty(boolean empty);
    }

    public interface OnLoadingListener {
        void onLoading(boolean loading);
    }

    /**
     * Reports true when the search adapter becomes active and false when the full list does, on
     * every query change.
     */
    public interface OnSearchModeChangedListener {
        void onSearchModeChanged(boolean searchMode);
    }
}
