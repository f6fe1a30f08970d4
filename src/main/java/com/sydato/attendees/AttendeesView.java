/*
 * Hosts the attendees screen: a tab bar linked to a two-page pager (all attendees and
 * connections), a loading overlay, and a search menu item supplied from outside. onFinishInflate
 * builds the pager adapter, whose click callback opens a public profile through the injected
 * launcher. That field is already set, because injection runs in the superclass constructor. Each
 * refresh call stores its fetch result, and the page-change listener replays the stored result
 * into the newly selected tab unless a search is in progress. Search, blocklist and refresh calls
 * are forwarded only to the page views that currently exist.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydato.attendees.blocklist.BlocklistInfo;
import com.sydato.attendees.publicprofile.PublicProfileLauncher;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.models.Attendee;
import com.sydato.ui.component.filter.FilterActionButton;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import javax.inject.Inject;

public class AttendeesView extends Hilt_AttendeesView implements AppThemeThemeable {

    /**
     * Must be set through setSearchMenuItem before endAndDisableSearch or setSearchMenuItemEnabled
     * is called, because both use it without a null check.
     */
    private MenuItem searchMenuItem;
    @Inject
    PublicProfileLauncher publicProfileLauncher;

    private ViewPager viewPager;

    private AttendeesPagerAdapter pagerAdapter;
    private TabLayout tabs;

    /**
     * While this is true, switching tabs does not reload the pages, so search results stay on
     * screen.
     */
    private boolean inSearchMode = false;
    private View loadingOverlay;
    private FilterActionButton filterMenuItem;

    /**
     * Holds the latest result passed to either refresh method, and both tabs share it. It is null
     * until the first refresh, and the tab-change replay passes that null along.
     */
    private AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult lastNetworkingDataFetchResult;

    public AttendeesView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private void refreshAttendeesView() {
        refreshAttendeesView(lastNetworkingDataFetchResult);
    }

    private void refreshConnectionsView() {
        refreshConnectionsView(lastNetworkingDataFetchResult);
    }

    /**
     * Checks only the first row. An empty or absent adapter yields false, which hides the keyline.
     */
    private boolean shouldShowTabGroupKeyline(UserRecyclerViewAdapter adapter) {
        // 12 and 13 are the adapter's group title view types
        return adapter != null && (adapter.getItemViewType(0) == 12 ||
            adapter.getItemViewType(0) == 13);
    }

    /**
     * Chooses the page by the selected tab rather than the pager position. Tab 0 uses the
     * all-attendees list and any other tab uses the connections list.
     */
    private void toggleTabGroupKeyline() {
        int tabPosition = tabs.getSelectedTabPosition();
        if (tabPosition == 0) {
            AttendeesListContainerView attendeesListContainerView = pagerAdapter.getAttendeesListView();
            if (attendeesListContainerView != null) {
                boolean shouldShowTabGroupKeyline = shouldShowTabGroupKeyline(attendeesListContainerView.getAdapter());
                attendeesListContainerView.getKeyline().setVisibility(shouldShowTabGroupKeyline ? View.VISIBLE : View.GONE);
            }
        } else {
            AttendeesConnectionListContainerView attendeesConnectionListContainerView = pagerAdapter.getAttendeesConnectionListView();
            if (attendeesConnectionListContainerView != null) {
                boolean shouldShowTabGroupKeyline = shouldShowTabGroupKeyline(attendeesConnectionListContainerView.getAdapter());
                attendeesConnectionListContainerView.getKeyline().setVisibility(shouldShowTabGroupKeyline ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    /**
     * Collapses any expanded search first, then disables the item so search cannot be reopened.
     */
    public void endAndDisableSearch() {
        searchMenuItem.collapseActionView();
        searchMenuItem.setEnabled(false);
    }

    public void hideLoadingOverlay() {
        if (loadingOverlay != null) {
            loadingOverlay.setVisibility(GONE);
        }
    }

    public void notifyDataSetChanged() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Selects the first (all attendees) tab. tabs exists only after onFinishInflate has run
     * outside edit mode.
     */
    public void onAddConnections() {
        tabs.getTabAt(0).select();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
    }

    public void onAttendeeSearchFinished() {
        inSearchMode = false;
    }

    public void onAttendeeSearchStarted() {
        inSearchMode = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview everything below is skipped, so the pager, tabs and overlay
        // stay null.
        if (isInEditMode()) {
            return;
        }
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Every profile tap goes through the injected launcher with this view's context.
        pagerAdapter = new AttendeesPagerAdapter(getContext(),
            user -> publicProfileLauncher.start(getContext(), user));
        // Tapping a row in either tab closes an expanded search action view.
        pagerAdapter.setItemSelectedListener(() -> {
            if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
                searchMenuItem.collapseActionView();
            }
        });

        viewPager.setAdapter(pagerAdapter);

        tabs = (TabLayout) findViewById(R.id.tab_group);
        // Creates the tabs from the pager's pages, using getPageTitle for their labels.
        tabs.setupWithViewPager(viewPager);

        // On each page change, updates the keyline for the selected tab, then (outside search
        // mode) reloads position 1 as connections and any other position as all attendees, using
        // the stored fetch result.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs) {
            @Override
            public void onPageSelected(int position) {
                toggleTabGroupKeyline();
                if (!inSearchMode) {
                    if (position == 1) {
                        refreshConnectionsView();
                    } else {
                        refreshAttendeesView();
                    }
                }
            }
        });

        loadingOverlay = findViewById(R.id.loadingOverlayAttendeesView);
    }

    /**
     * Applies the same query and target ids to both pages, so results stay consistent when
     * switching tabs. Pages not yet built are skipped.
     */
    protected void search(String query, int[] targetIds) {
        AttendeesListContainerView attendeesListContainerView = pagerAdapter.getAttendeesListView();
        if (attendeesListContainerView != null) {
            attendeesListContainerView.search(query, targetIds);
        }

        AttendeesConnectionListContainerView attendeesConnectionListContainerView =
                pagerAdapter.getAttendeesConnectionListView();
        if (attendeesConnectionListContainerView != null) {
            attendeesConnectionListContainerView.search(query, targetIds);
        }
    }

    /**
     * Passes the blocklist to each page that exists now. A page built later does not receive it
     * from this call.
     */
    public void setBlocklistInfo(BlocklistInfo blocklistInfo) {
        AttendeesListContainerView listView = pagerAdapter.getAttendeesListView();
        if (listView != null) {
            listView.setBlocklistInfo(blocklistInfo);
        }

        AttendeesConnectionListContainerView connectionListView = pagerAdapter.getAttendeesConnectionListView();
        if (connectionListView != null) {
            connectionListView.setBlocklistInfo(blocklistInfo);
        }
    }

    public void setSearchMenuItem(MenuItem searchMenuItem) {
        this.searchMenuItem = searchMenuItem;
    }

    public void setSearchMenuItemEnabled(boolean enabled) {
        searchMenuItem.setEnabled(enabled);
    }

    public void showLoadingOverlay() {
        if (loadingOverlay != null) {
            loadingOverlay.setVisibility(VISIBLE);
        }
    }

    public void updateAttendee(Attendee attendee) {
        if (attendee != null && pagerAdapter != null) {
            pagerAdapter.updateAttendee(attendee);
        }
    }

    /**
     * Stores the result even when the list view does not exist yet, so a later tab switch can
     * replay it.
     */
    public void refreshAttendeesView(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult networkingDataFetchResult) {
        this.lastNetworkingDataFetchResult = networkingDataFetchResult;
        AttendeesListContainerView attendeesListContainerView = pagerAdapter.getAttendeesListView();
        if (attendeesListContainerView != null) {
            attendeesListContainerView.refresh(networkingDataFetchResult);
        }
    }

    /**
     * Shares the stored field with refreshAttendeesView, so the most recent call of either method
     * decides what a tab switch replays.
     */
    public void refreshConnectionsView(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult networkingDataFetchResult) {
        this.lastNetworkingDataFetchResult = networkingDataFetchResult;
        AttendeesConnectionListContainerView attendeesConnectionListContainerView = pagerAdapter.getAttendeesConnectionListView();
        if (attendeesConnectionListContainerView != null) {
            attendeesConnectionListContainerView.refresh(networkingDataFetchResult);
        }
    }
}
