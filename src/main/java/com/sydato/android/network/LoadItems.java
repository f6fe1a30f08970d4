/*
 * Loads the schedule rows for one guide on one date. execute asks the subclass for a query over
 * guide events, turns each event into a ScheduleRowData through one ScheduleRowDataFactory, and,
 * when enabled, adds ad hoc items and pending meeting invitations and sorts the list.
 * onPostExecute then hands the rowData field to the listener. All selects events with the query's
 * full filter, and Attending selects them with the filter built from the user's schedule items.
 * rowData is the state shared between execute and onPostExecute, so the listener sees whatever
 * execute stored there.
 */
package com.sydato.android.network;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import android.content.Context;

import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.model.ScheduleRowDataFactory;
import com.sydato.android.schedule.util.ScheduleRowDataComparator;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.schedule.util.ScheduleUtilKotlin;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.EventConnectionDao;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;

public abstract class LoadItems extends Task<List<ScheduleRowData>> {

    public static final String TAG = LoadItems.class.getSimpleName();

    /**
     * Callback for the finished list, invoked from onPostExecute only when a listener was
     * supplied.
     */
    public interface Listener {

        public void onItemsLoaded(List<ScheduleRowData> rowData);

    }

    protected final EventsForDateQuery query;
    protected final Context context;
    /**
     * Assigned at the start of execute, so it stays null until the task runs.
     */
    protected GuideDatabase guideDb;

    private final LocalDate date;
    private final int hourOffset;
    private final Guide guide;
    private final Listener listener;
    /**
     * Filled by execute and read by onPostExecute; null if execute never reaches the event query.
     */
    private List<ScheduleRowData> rowData;
    private boolean shouldDisplayAdhocScheduleItems;

    /**
     * Factories are the only way to build an instance, because the constructor is private and only
     * the nested subclasses can call it.
     */
    public static LoadItems getLoadAll(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener, boolean shouldDisplayAdhocScheduleItems) {
        return new All(query, date, hourOffset, guide, context, listener,shouldDisplayAdhocScheduleItems);
    }

    public static LoadItems getLoadAttending(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener,  boolean shouldDisplayAdhocScheduleItems) {
        return new Attending(query, date, hourOffset, guide, context, listener, shouldDisplayAdhocScheduleItems);
    }

    /**
     * Delivers the field rather than execute's return value, so after an OutOfMemoryError the
     * listener still receives the rows added before the failure.
     */
    @Override
    protected void onPostExecute() {
        if (listener != null) {
            listener.onItemsLoaded(rowData);
        }
    }

    private LoadItems(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener,
                      boolean shouldDisplayAdhocScheduleItems) {
        this.query = query;
        this.context = context;
        this.date = date;
        this.hourOffset = hourOffset;
        this.guide = guide;
        this.listener = listener;
        this.shouldDisplayAdhocScheduleItems = shouldDisplayAdhocScheduleItems;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<ScheduleRowData> execute() throws Cancelled {

        // guideDb must be set before getQuery runs, because subclasses may use it.
        this.guideDb = guide.getDatabase(context);

        GuideTrackDao guideTrackDao = guideDb.getSession().getGuideTrackDao();
        // My-schedule items and event connections come from the app database, while events and
        // locations come from the guide's own session.
        DaoSession appSession = new GuidebookDatabase(context).newAppSession();
        EventConnectionDao eventConnectionDao = appSession.getEventConnectionDao();
        // The session is looked up by the guide id widened to long.
        com.sydato.persistence.guide.DaoSession guideSession = Persistence.GUIDE_SESSION.get((long) guide.getGuideId());
        GuideEventLocationDao guideEventLocationDao = guideSession.getGuideEventLocationDao();
        // One factory is shared by all rows, so every row uses the same date, hour offset and
        // guide time zone.
        ScheduleRowDataFactory scheduleRowDataFactory = new ScheduleRowDataFactory(
                date,
                hourOffset,
                guide.getSummary().dateTimeZone,
                context,
                guideTrackDao,
                eventConnectionDao,
                guideEventLocationDao);


        try {
            final MyScheduleItemDao myScheduleItemDao = appSession.getMyScheduleItemDao();

            // The subclass supplies only the where clause; list() runs it immediately and loads
            // all matches into memory.
            List<GuideEvent> events = getQuery(guideSession.getGuideEventDao()).list();
            rowData = new ArrayList<>(events.size());
            for (GuideEvent event : events) {
                // Cancelling returns the rows built so far without sorting, and ad hoc items are
                // not added.
                if (isCancelled()) {
                    return rowData;
                }

                // The guide's time zone is applied to the event before the factory builds its row.
                event.initDates(guide.getSummary().dateTimeZone);

                rowData.add(scheduleRowDataFactory.fromGuideEvent(event, myScheduleItemDao, false));
            }

        } catch (OutOfMemoryError e) {
            // Only memory exhaustion is caught here; other exceptions from the query or the
            // factory propagate out of execute.
            return null;
        }

        // Load Ad Hoc events
        if (shouldDisplayAdhocScheduleItems) {
            List<AdHocScheduleItem> adHocScheduleItems = ScheduleUtil.getAdHocScheduleItems(
                    context.getApplicationContext(),
                    guide.getGuideId(),
                    date.toDate());

            // A null or empty result adds nothing, but the sort below still runs.
            if (adHocScheduleItems != null && !adHocScheduleItems.isEmpty()) {
                for (AdHocScheduleItem adHocScheduleItem : adHocScheduleItems) {
                    if (isCancelled()) {
                        return rowData;
                    }

                    // first, see if there is a pending meeting invitation to display
                    MeetingInvitation meetingInvitation = ScheduleUtilKotlin.INSTANCE.getMyRelevantPendingMeetingInvitation(context, adHocScheduleItem);

                    // One ad hoc item can yield two rows, an invitation row and its own schedule
                    // row, or neither when there is no invitation and it is hidden.
                    if (meetingInvitation != null) {
                        rowData.add(scheduleRowDataFactory.fromMeetingInvitation(meetingInvitation, adHocScheduleItem));
                    }

                    // secondly, if the item has not been hidden then we display a schedule item
                    if (!adHocScheduleItem.getHidden()) {
                        rowData.add(scheduleRowDataFactory.fromAdHocEvent(adHocScheduleItem, false));
                    }
                }
            }
            // Sorting happens only on this branch, so without ad hoc items the rows keep the order
            // the query returned.
            Collections.sort(rowData, new ScheduleRowDataComparator());
        }
        return rowData;
    }

    /**
     * Returns a builder whose condition is a raw SQL fragment from EventsForDateQuery, so that
     * fragment must be valid for the guide event table.
     */
    protected abstract QueryBuilder getQuery(GuideEventDao guideEventDao);

    private static class All extends LoadItems {
        @Override
        protected QueryBuilder getQuery(GuideEventDao guideEventDao) {
            return guideEventDao
                    .queryBuilder()
                    .where(new WhereCondition.StringCondition(query.getFullQuery()));
        }

        private All(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener, boolean shouldDisplayAdhocScheduleItems) {
            super(query, date, hourOffset, guide, context, listener, shouldDisplayAdhocScheduleItems);
        }
    }

    private static class Attending extends LoadItems {

        /**
         * Opened in the constructor, separately from the session that execute opens, and passed to
         * the query so the filter can draw on the user's schedule items.
         */
        private MyScheduleItemDao myScheduleItemDao;

        @Override
        protected QueryBuilder getQuery(GuideEventDao guideEventDao) {
            return guideEventDao
                    .queryBuilder()
                    .where(new WhereCondition.StringCondition(query.getFullMyScheduleQuery(myScheduleItemDao)));
        }

        private Attending(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener,
                          boolean shouldDisplayAdhocScheduleItems) {

            super(query, date, hourOffset, guide, context, listener, shouldDisplayAdhocScheduleItems);
            this.myScheduleItemDao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
        }
    }
}
