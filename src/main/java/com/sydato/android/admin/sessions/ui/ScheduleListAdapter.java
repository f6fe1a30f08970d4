/*
 * Loads a guide's sessions from a paged REST API and groups them under one section header per day,
 * in the guide's time zone. refresh cancels any pending call, reports refreshing, and requests
 * sessions from four days before to four days after today. onResponse appends each page and
 * enqueues the next page with itself as the callback until no next link remains, then reports that
 * refreshing has stopped. dateList holds each section's start-of-day in the order headers are
 * added, so a dateList index is the section index that addItem and getHeaderPosition receive.
 * callInProgress always points at the latest call in the chain so cancel reaches it.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.ScheduleApi;
import com.sydato.android.admin.sessions.util.Session;
import com.sydato.bindableadapter.BindableHeaderAdapter;
import com.sydato.models.PaginatedResponse;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleListAdapter extends BindableHeaderAdapter<Session, SessionListItemView>
    implements Callback<PaginatedResponse<Session>> {

    protected final Context context;
    protected final Guide guide;

    protected final RefreshListener refreshListener;
    protected final TodayScrollListener todayScrollListener;

    protected Call<PaginatedResponse<Session>> callInProgress;
    protected final ScheduleApi api;

    /**
     * Prints full weekday, full month name, day of month and year for section headers.
     * apiDateFormatter prints zero-padded year-month-day for the query parameters.
     */
    protected final DateTimeFormatter headerDateFormatter = DateTimeFormat.forPattern("EEEE', 'MMMM' 'd', 'y");
    protected final DateTimeFormatter apiDateFormatter = DateTimeFormat.forPattern("yyyy'-'MM'-'dd");
    /**
     * Invariant: entry i is the day of section i. It is cleared together with the items, so
     * indexes stay aligned.
     */
    protected List<DateTime> dateList = new ArrayList<>();

    public ScheduleListAdapter(Context context, Guide guide, RefreshListener refreshListener, TodayScrollListener todayScrollListener) {
        super(R.layout.view_session_list_item, R.layout.view_component_row_header_refresh);
        this.context = context;
        this.guide = guide;

        this.refreshListener = refreshListener;
        this.todayScrollListener = todayScrollListener;

        this.api = RetrofitProvider.newBuilderApi(ScheduleApi.class);
    }

    /*Public*/

    public void cancel() {
        cancelCallIfInProgress();
    }

    public boolean containsToday() {
        if (guide == null) {
            return false;
        }

        // contains works only because every entry is built the same way, as start of day in the
        // guide's zone, and Joda's DateTime.equals compares both instant and chronology.
        DateTime today = DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay();
        return dateList.contains(today);
    }

    public int getTodayIndex() {
        if (guide == null) {
            return -1;
        }

        DateTime today = DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay();
        if (dateList.contains(today)) {
            // The dateList index equals the section index, and getHeaderPosition turns it into the
            // position that the recycler view scrolls to.
            return getHeaderPosition(dateList.indexOf(today));
        } else {
            return -1;
        }
    }

    /*End Public*/

    /*Protected*/

    protected void cancelCallIfInProgress() {
        if (callInProgress != null) {
            callInProgress.cancel();

            if (refreshListener != null) {
                refreshListener.onRefresh(false);
            }
        }
    }

    /*End Protected*/

    /*Callback<PaginatedResponse<Session>>*/

    @Override
    public void onFailure(Call<PaginatedResponse<Session>> call, Throwable t) {
        t.printStackTrace();

        // A cancelled call is skipped because cancelCallIfInProgress has already reported false
        // for it.
        if (!call.isCanceled() && refreshListener != null) {
            refreshListener.onRefresh(false);
        }
    }

    @Override
    public void onResponse(Call<PaginatedResponse<Session>> call, Response<PaginatedResponse<Session>> response) {
        if (response.body() != null) {

            // An empty previous link marks the first page of a new load. Items and dateList are
            // cleared here instead of in refresh, so the old rows stay visible until data arrives.
            if (TextUtils.isEmpty(response.body().getPrevious())) { // clear if first page
                clear();
                dateList.clear();
            }

            // Without a guide there is no zone to group by, so the results of the page are
            // dropped.
            if (response.body().getResults() != null && guide != null) {
                for (Session session : response.body().getResults()) {
                    if (session == null) {
                        continue;
                    }

                    // Converting to the guide zone before truncating decides the day. Example: a
                    // session at 23:30 UTC in a UTC+2 guide becomes 01:30 local time and falls
                    // under the next day's header.
                    DateTime start = DateTime.parse(session.getStartTime()).toDateTime(guide.getSummary().dateTimeZone).withTimeAtStartOfDay();
                    // Only the first session seen for a day adds a dateList entry and a header, so
                    // sections appear in the order days are first met.
                    if (!dateList.contains(start.withTimeAtStartOfDay())) {
                        dateList.add(start.withTimeAtStartOfDay());

                        // add a section header for each new day
                        if (start.isEqual(DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay())) { // if today
                            addSectionHeader(context.getString(R.string.TODAY));

                        } else {
                            addSectionHeader(headerDateFormatter.print(start));
                        }
                    }

                    // indexOf returns the section created for this day, either just now or on an
                    // earlier page.
                    addItem(dateList.indexOf(start), session);
                }
            }

            if (TextUtils.isEmpty(response.body().getNext())) { // all pages loaded
                if (refreshListener != null) {
                    refreshListener.onRefresh(false);
                }

            } else { // load next set
                // The next link is followed through the same callback, and callInProgress is
                // replaced so that a cancel stops the newest page.
                callInProgress = api.getSessions(response.body().getNext());
                callInProgress.enqueue(this);
            }
        } else if (refreshListener != null) {
            refreshListener.onRefresh(false);
        }
    }

    /*End Callback<PaginatedResponse<Session>>*/

    /*Refresh*/

    public void refresh() {
        // With no guide, no request is made and no refreshing state is reported.
        if (guide == null) {
            return;
        }

        cancelCallIfInProgress();

        if (refreshListener != null) {
            refreshListener.onRefresh(true);
        }

        // fetch +/-4 days around today's date
        DateTime lowerBound = DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay().minusDays(4);
        DateTime upperBound = DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay().plusDays(4);

        callInProgress = api.getSessions(guide.getGuideId(), apiDateFormatter.print(lowerBound), apiDateFormatter.print(upperBound));
        callInProgress.enqueue(this);
    }

    /*End Refresh*/

    /*Listeners*/

    public interface RefreshListener {

        /**
         * Receives true when a load starts and false when it finishes, fails or is cancelled.
         */
        void onRefresh(boolean isRefreshing);
    }

    public interface TodayScrollListener {

        void onFoundToday(int index);
    }

    /*End Listeners*/
}
