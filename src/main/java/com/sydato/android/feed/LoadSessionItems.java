/*
 * Background task that loads the current guide's events as schedule rows. It opens the guide and
 * app databases, queries GuideEvent rows filtered, ordered and paged by a SessionQuery, and turns
 * each into a ScheduleRowData with ScheduleRowDataFactory, using the user's schedule items. The
 * list is handed to the Listener in onPostExecute. Any missing database, session or DAO, or a
 * caught null pointer, out-of-memory or corrupt-database error, yields null instead of a list. The
 * only subclass is the nested All, obtained through getLoadAll.
 */
package com.sydato.android.feed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.model.ScheduleRowDataFactory;
import com.sydato.android.network.Task;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.EventConnectionDao;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.CrashlyticsUtil;
import com.sydato.util.lazy.ScopedLazy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.joda.time.LocalDate;

public abstract class LoadSessionItems extends Task<List<ScheduleRowData>> {
    public static final String TAG = "LoadSessionItems";

    /**
     * Supplies the raw WHERE text, offset and limit that execute reads.
     */
    protected SessionQuery query;
    private Context context;
    private Guide guide;
    private Listener listener;
    /**
     * Set at the start of each execute call. Its session supplies the track DAO.
     */
    protected GuideDatabase guideDb;

    public static LoadSessionItems getLoadAll(SessionQuery query, Guide guide, Context context)
    {
        return new All(query, guide,  context);
    }

    /**
     * Receives either a list or null, depending on how execute ended.
     */
    public interface Listener
    {
        public void onItemsLoaded(List<ScheduleRowData> items);
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute() {
        // Without a listener, the result is dropped.
        if (listener != null) {
            listener.onItemsLoaded(getResult());
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Private, so only classes nested in this one can subclass it.
     */
    private LoadSessionItems(SessionQuery query, Guide guide, Context context)
    {
        this.query = query;
        this.context = context;
        this.guide = guide;
    }

    @Override
    protected List<ScheduleRowData> execute() throws Cancelled {
        List<ScheduleRowData> items;

        guideDb = guide.getDatabase(context);

        if(guideDb == null) {
            return null;
        }

        DaoSession session = null;
        ScopedLazy<DaoSession, Long> lazySession = Persistence.GUIDE_SESSION;

        if(lazySession != null) {
            // The event session is looked up by the global GlobalsUtil.GUIDE_ID, while guideDb
            // comes from the guide passed in.
            session = lazySession.get(GlobalsUtil.GUIDE_ID);
        }

        if(session == null) {
            return null;
        }

        GuideEventLocationDao locationsDao = session.getGuideEventLocationDao();
        // A new app session is opened on each run. It supplies the event connections and the
        // user's schedule items.
        com.sydato.persistence.DaoSession appSession = new GuidebookDatabase(context).newAppSession();
        if(appSession == null) {
            return null;
        }

        EventConnectionDao connectionDao  = appSession.getEventConnectionDao();
        GuideTrackDao trackDao            = null;

        if(guideDb.getSession() != null) {
            trackDao = guideDb.getSession().getGuideTrackDao();
        }

        // All three must be present before querying, which also guarantees that trackDao is
        // non-null in the catch blocks below.
        if(connectionDao == null || trackDao == null || GlobalsUtil.GUIDE == null){
            return null;
        }

        try {
            ScheduleRowDataFactory factory = new ScheduleRowDataFactory(
                    LocalDate.now(),
                    0,
                    guide.getSummary().dateTimeZone,
                    context,
                    trackDao,
                    connectionDao,
                    locationsDao
            );

            // Grab myItinerary
            final MyScheduleItemDao myScheduleItemDao = appSession.getMyScheduleItemDao();

            QueryBuilder<GuideEvent> builder = session.getGuideEventDao().queryBuilder();
            // The query text is added as a raw SQL condition. An empty string leaves the event
            // table unfiltered.
            if(!TextUtils.isEmpty(query.getFullQuery())) {
                builder.where(new WhereCondition.StringCondition(query.getFullQuery()));
            }

            // Sorts by zoned start time, breaking ties by rank, then name, then zoned end time.
            builder.orderAsc(
                    GuideEventDao.Properties.GuideZonedStartTimeString,
                    GuideEventDao.Properties.Rank,
                    GuideEventDao.Properties.Name,
                    GuideEventDao.Properties.GuideZonedEndTimeString
            );

            // Offset and limit are applied only when the query carries them, so by default every
            // matching row is returned.
            if(query.hasOffset()) {
                builder.offset(query.getOffset());
            }

            if(query.hasLimit()) {
                builder.limit(query.getLimit());
            }

            List<GuideEvent> results = builder.list();

            if (results == null) {
                items = null;
            } else {
                items = new ArrayList<>(results.size());
                
                for (GuideEvent event : results) {
                    // Each event's dates are initialised in the guide's time zone before the event
                    // is converted.
                    event.initDates(guide.getSummary().dateTimeZone);
                    items.add(factory.fromGuideEvent(event, myScheduleItemDao, true));
                }

            }
        } catch (NullPointerException ex) {
            // A null pointer or a corrupt database sends a database debug report for this guide,
            // and both cases return null.
            CrashlyticsUtil.sendDatabaseDebugReportForEvent(
                    trackDao.getDatabase(),
                    ex,
                    guide.getGuideId(),
                    0
            );

            return null;
        } catch (OutOfMemoryError ex) {
            // Memory exhaustion is only logged, and it also returns null.
            CrashLogger.logException(ex);

            return null;
        } catch (SQLiteDatabaseCorruptException ex) {
            CrashlyticsUtil.sendDatabaseDebugReportForEvent(
                    trackDao.getDatabase(),
                    ex,
                    guide.getGuideId(),
                    0
            );

            return null;
        }

        // Null when the query returned null; otherwise one row per event, in query order.
        return items;
    }

    private static class All extends LoadSessionItems {
        /**
         * Adds nothing to the base class; the query alone decides which events load.
         */
        private All(SessionQuery query, Guide guide, Context context) {
            super(query, guide, context);
        }

    }
}
