/*
 * Lets the user pick a location from a searchable list and returns the choice to the calling
 * activity as a result under LOCATION_KEY. startForResult passes the current choice in. setUp
 * reads that choice, connects the list's loading, empty and search-mode callbacks to the overlay,
 * empty state and header, and starts the first load. While isInSearchMode is set, the search view
 * replaces the toolbar and loading is shown differently. A LocationSelectedEvent from the event
 * bus finishes with the picked location, while back finishes with the current one, which a
 * SelectedLocationClearedEvent may have set to null.
 */
package com.sydato.android.admin.sessions.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.ui.LocationListItemView;
import com.sydato.android.admin.sessions.ui.LocationRecyclerView;
import com.sydato.android.admin.sessions.util.Location;
import com.sydato.android.admin.sessions.util.LocationSelectedEvent;
import com.sydato.android.admin.sessions.util.SelectedLocationClearedEvent;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.ui.component.search.ComponentSearchView;
import com.sydato.ui.component.search.SearchViewPresenter;
import com.sydato.ui.util.ActionBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocationSelectionActivity extends ObservableActivity implements SearchViewPresenter.SearchListener {

    private static final int SEARCH_DEBOUNCE_LENGTH = 500;
    private static final int SEARCH_MIN_CHARACTERS = 3;

    private enum EMPTY_STATE { EMPTY, SEARCH_EMPTY, SEARCH_SHORT_QUERY};

    public static final String LOCATION_KEY = "location";
    /**
     * Request code used by startForResult, so the caller can recognise this screen's result in its
     * onActivityResult.
     */
    public static final int LOCATION_REQUEST_CODE = 949;

    /**
     * The location passed in through the intent extra, or null when none was passed; it is
     * returned on back and cleared by SelectedLocationClearedEvent.
     */
    private Location selectedLocation;
    private Toolbar toolbar;
    private ComponentSearchView searchView;
    private NestedScrollView nestedScrollView;
    private LocationRecyclerView recyclerView;
    private TextView selectedLocationHeader;
    private View loadingOverlay;
    private View emptyContainer;
    private ComponentEmptyState emptyView;
    private TextView resultsHeader;
    private LocationListItemView selectedLocationView;

    /**
     * True while the search view replaces the toolbar; the search menu item sets it, and back or
     * the search view's onBack clears it.
     */
    private boolean isInSearchMode = false;

    private int getView() {
        return R.layout.activity_location_selection;
    }

    /**
     * Shows exactly one of the search view and the toolbar; leaving search also resets the empty
     * state to the no-locations wording.
     */
    private void refreshSearch() {
        searchView.setVisibility(isInSearchMode ? View.VISIBLE : View.GONE);
        toolbar.setVisibility(isInSearchMode ? View.GONE : View.VISIBLE);
        if (!isInSearchMode) {
            setEmptyState(EMPTY_STATE.EMPTY);
        }
    }

    private void scrollToTop() {
        nestedScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Maps each empty-state kind to a title and subtitle pair and puts both on the empty view.
     */
    private void setEmptyState(EMPTY_STATE emptyState) {
        String title = "";
        String subtitle = "";
        switch (emptyState){
            case EMPTY:
                title = getString(R.string.NO_LOCATIONS_TITLE);
                subtitle = getString(R.string.NO_LOCATIONS_SUBTITLE);
                break;
            case SEARCH_EMPTY:
                title = getString(R.string.NO_LOCATIONS_SEARCH_TITLE);
                subtitle = getString(R.string.NO_LOCATIONS_SEARCH_SUBTITLE);
                break;
            case SEARCH_SHORT_QUERY:
                title = getString(R.string.NO_LOCATIONS_SEARCH_SHORT_QUERY_TITLE);
                subtitle = getString(R.string.NO_LOCATIONS_SEARCH_SHORT_QUERY_SUBTITLE);
                break;
        }
        emptyView.setTitle(title);
        emptyView.setSubtitle(subtitle);
    }
    private void setResultsHeaderText(String resultsText) {
        resultsHeader.setText(resultsText);
    }

    private void setUp() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        searchView = (ComponentSearchView) findViewById(R.id.searchView);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        recyclerView = (LocationRecyclerView) findViewById(R.id.recyclerView);
        selectedLocationHeader = (TextView) findViewById(R.id.selectedLocationHeader);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        emptyContainer = findViewById(R.id.emptyContainer);
        emptyView = (ComponentEmptyState) findViewById(R.id.emptyView);
        resultsHeader = (TextView) findViewById(R.id.resultsHeader);
        selectedLocationView = (LocationListItemView) findViewById(R.id.selectedLocationView);

        setSupportActionBar(toolbar);

        searchView.setVisibility(View.GONE);
        searchView.setDebounceMillis(SEARCH_DEBOUNCE_LENGTH);
        searchView.setMinCharacters(SEARCH_MIN_CHARACTERS);
        // getParcelableExtra gives null when the caller passed no location, and the visibility
        // checks below depend on that.
        selectedLocation = getIntent().getParcelableExtra(LOCATION_KEY);

        recyclerView.setOnLoadingListener(new LocationRecyclerView.OnLoadingListener() {
            @Override
            public void onLoading(boolean isLoading) {
                // In search mode the full-screen overlay stays hidden, and the search view's
                // active state is switched off once loading ends; otherwise any running fade is
                // cancelled and the overlay's alpha animates to 1 or 0 over 150 ms.
                if (isInSearchMode){
                    if (!isLoading) {
                        searchView.setIsActive(false);
                    }
                    loadingOverlay.setVisibility(View.GONE);
                }
                else {
                    loadingOverlay.setVisibility(isLoading ? View.VISIBLE : View.GONE);
                    loadingOverlay.animate().cancel();
                    loadingOverlay.animate().alpha(isLoading ? 1.0f : 0.0f).setDuration(150).start();
                }

            }
        });

        recyclerView.setOnEmptyListener(new LocationRecyclerView.OnEmptyListener() {
            @Override
            public void onEmpty(boolean isEmpty) {
                emptyContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            }
        });

        // Keeps the empty-state text and the results header in step with filtering: search mode
        // shows the search wording and RESULTS, otherwise the default wording and ALL.
        recyclerView.setOnSearchModeChangedListener(new LocationRecyclerView.OnSearchModeChangedListener() {
            @Override public void onSearchModeChanged(boolean isSearchMode) {
                int title = isSearchMode ? R.string.NO_LOCATIONS_SEARCH_TITLE : R.string.NO_LOCATIONS_TITLE;
                int subtitle = isSearchMode ? R.string.NO_LOCATIONS_SEARCH_SUBTITLE : R.string.NO_LOCATIONS_SUBTITLE;

                emptyView.setTitle(getResources().getString(title));
                emptyView.setSubtitle(getResources().getString(subtitle));
                setResultsHeaderText(getString(isSearchMode ? R.string.RESULTS : R.string.ALL));
            }
        });
        // Runs after all three listeners are set, so any callback raised by the first load reaches
        // them.
        recyclerView.refresh();

        // The selected-location header and row, and the results header, are shown only when a
        // location was passed in.
        selectedLocationHeader.setVisibility(selectedLocation == null ? View.GONE : View.VISIBLE);
        selectedLocationView.setVisibility(selectedLocation == null ? View.GONE : View.VISIBLE);
        selectedLocationView.bindObject(selectedLocation);
        selectedLocationView.setIsSelectedItem(selectedLocation != null);
        resultsHeader.setVisibility(selectedLocation != null ? View.VISIBLE : View.GONE);
        setResultsHeaderText(getString(R.string.ALL));

        searchView.addSearchListener(this);
    }

    /**
     * A null location is allowed and means nothing is preselected; the result comes back under
     * LOCATION_REQUEST_CODE.
     */
    public static void startForResult(@NonNull Activity activity, @Nullable Location location) {
        Intent intent = new Intent(activity, LocationSelectionActivity.class);
        intent.putExtra(LOCATION_KEY, location);
        activity.startActivityForResult(intent, LOCATION_REQUEST_CODE);
    }


    // Search Interface.
    @Override public void onBack() {
        // Leaving search restores the toolbar, clears the list's query through onQueryChanged with
        // an empty string, which also sets the header to ALL, and scrolls to the top.
        isInSearchMode = false;
        refreshSearch();
        onQueryChanged("");
        scrollToTop();
    }

    /**
     * Clears the query and scrolls up but stays in search mode.
     */
    @Override public void onClear() {
        onQueryChanged("");
        scrollToTop();
    }

    @Override public void onQuerySubmitted(String query) {
        recyclerView.onQueryTextSubmit(query);
    }

    @Override
    public void onQueryChanged(String query) {
        recyclerView.onQueryTextChange(query);
        // Any non-empty query labels the list RESULTS; an empty one, as sent by onBack and
        // onClear, labels it ALL.
        setResultsHeaderText(getString(query.length() > 0 ? R.string.RESULTS : R.string.ALL));
    }

    //Activity Methods
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getView());
        setUp();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_session_locations, menu);
        ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary);
        ActionBarUtil.tintIcon(toolbar, R.id.search, R.color.navbar_icon_primary);
        return true;
    }

    @Override public void onBackPressed() {
        // In search mode, back only leaves search mode and does not clear the query; otherwise it
        // returns RESULT_OK with selectedLocation, which may be null.
        if (isInSearchMode) {
            isInSearchMode = false;
            refreshSearch();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(LOCATION_KEY, selectedLocation);
            this.setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Delivered on the main thread when a location is picked; it returns that location as the
     * result and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationSelectedEvent event) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(LOCATION_KEY, event.getLocation());
        this.setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts like system back, while the search item enters search
        // mode and focuses the search field.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        } else if (item.getItemId() == R.id.search) {
            isInSearchMode = true;
            searchView.focusEditText();
            refreshSearch();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onPause() {
        super.onPause();
        // Events are received only between onResume and onPause, so location events posted while
        // the screen is paused are not delivered here.
        EventBus.getDefault().unregister(this);
    }

    @Override public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }


    /**
     * Drops the preselected location and hides its header, row and the results header, so a later
     * back returns null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectedLocationClearedEvent event) {
        selectedLocation = null;
        selectedLocationHeader.setVisibility(View.GONE);
        selectedLocationView.setVisibility(View.GONE);
        resultsHeader.setVisibility(View.GONE);
    }
}
