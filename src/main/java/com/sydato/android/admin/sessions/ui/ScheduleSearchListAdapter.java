/*
 * Reuses the schedule adapter's paging, day grouping and refresh reporting for search results.
 * search stores the query, cancels any pending call and requests matching sessions for the guide.
 * refresh repeats the last query. Unlike the base refresh, search doesn't report refreshing true
 * at the start.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;

import com.sydato.persistence.guideset.guide.Guide;

public class ScheduleSearchListAdapter extends ScheduleListAdapter {
    private String currentQuery;

    public ScheduleSearchListAdapter(Context context, Guide guide, ScheduleListAdapter.RefreshListener refreshListener, ScheduleListAdapter.TodayScrollListener todayScrollListener) {
        super(context, guide, refreshListener, todayScrollListener);

        // Stays null until the first search, so a refresh before any search passes null as the
        // query.
        currentQuery = null;
    }

    @Override
    public void refresh() {
        cancelCallIfInProgress();

        search(currentQuery);
    }

    public void search(String query) {
        currentQuery = query;

        cancelCallIfInProgress();

        if (guide == null) {
            return;
        }

        callInProgress = api.searchSessions(guide.getGuideId(), query);
        callInProgress.enqueue(this);
    }
}
