/*
 * Fetches each event's capacity, registered-attendee count, waitlist flag and attending connection
 * ids for one guide from the account API. It writes these into the guide's local event table and
 * the app's connection table, then broadcasts refresh events. execute makes the network call and
 * hands the event list to persistResult. persistResult reloads each event by id, copies the synced
 * values onto it, rebuilds the connection rows and batch-updates the events. onPostExecute then
 * posts refreshes for the list that execute returned.
 */
package com.sydato.android.schedule.util;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.sydato.android.app.activity.guide.details.session.CapacityRefreshEvent;
import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.feed.ui.SessionCardViewHelper;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.Task;
import com.sydato.android.schedule.fragment.ScheduleFragment;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.EventConnection;
import com.sydato.persistence.EventConnectionDao;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.updater.UpdateController;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.ApiUtil;
import com.sydato.util.CrashlyticsUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class ScheduleConnectionsRequest extends Task<List<GuideEvent>> {

    private final Guide guide;
    private final Context context;
    private final AccountApi api;

    private final EventConnectionDao connectionDao;
    private final GuideEventDao eventDao;

    public ScheduleConnectionsRequest(Context context, Guide guide) {

        this.context = context;
        this.guide = guide;

        this.api = ApiUtil.newApi(context, AccountApi.class);

        this.connectionDao = new GuidebookDatabase(context).newAppSession().getEventConnectionDao();
        // Events come from the per-guide session keyed by the guide id, while connections live in
        // the app-wide database opened above, so the two are separate stores.
        this.eventDao = Persistence.GUIDE_SESSION.get((long) guide.getGuideId()).getGuideEventDao();
    }

    /**
     * Builds one EventConnection per attending connection id, all tagged with this event's id, and
     * writes them in one batch; a null id list writes nothing for the event.
     */
    private void persistConnections(EventLimitedSync event) {

        List<String> connectionIds = event.getConnectionsAttendingEvent();

        if (connectionIds == null) {
            return;
        }

        final List<EventConnection> connections = new ArrayList<>();

        for (String connectionId : connectionIds) {

            EventConnection connection = new EventConnection();

            connection.setEventId(event.getId());
            connection.setUserId(connectionId);

            connections.add(connection);
        }

        connectionDao.insertOrReplaceInTx(connections);
    }

    private void persistResult(List<GuideEvent> result, List<EventLimitedSync> events) {

        // Every connection row is wiped before rewriting, so connections of events that are
        // missing locally or absent from the response are dropped rather than left stale.
        connectionDao.deleteAll();

        for (EventLimitedSync event : events) {

            long eventId = event.getId();

            GuideEvent dbEvent;

            // A SQLiteException on load is reported with the guide and event ids and the event is
            // treated as missing, so one unreadable row skips only that event.
            try {
                dbEvent = eventDao.load(eventId);
            } catch (SQLiteException e) {
                CrashlyticsUtil.sendDatabaseDebugReportForEvent(eventDao.getDatabase(), e,
                                                                guide.getGuideId(), eventId);
                dbEvent = null;
            }

            // Events the server returns that are not in the local guide are skipped entirely: not
            // returned, not updated and their connections not stored.
            if (dbEvent != null) {

                syncDownValues(dbEvent, event);

                result.add(dbEvent);

                persistConnections(event);
            }
        }

        if (!result.isEmpty()) {

            try {

                // While the guide is being updated the batch write is skipped, but the loaded
                // objects still carry the new values and are still returned for the refresh
                // broadcasts.
                if (!UpdateController.isGuideUpdating(guide.getProductIdentifier())) {
                    eventDao.updateInTx(result);
                }

            } catch (SQLiteException e) {
                CrashLogger.logException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies only capacity, registered count and waitlist flag; every other field of the local
     * event is left as stored.
     */
    private void syncDownValues(GuideEvent dbEvent, EventLimitedSync event) {
        dbEvent.setMaxCapacity(event.getMaxCapacity());
        dbEvent.setRegisteredAttendees(event.getRegisteredUsers());
        dbEvent.setWaitlist(event.isWaitlist());
    }

    @Override
    protected void onPostExecute() {

        final List<GuideEvent> result = getResult();

        // Null means the network call failed and empty means nothing matched locally; neither
        // posts any refresh.
        if (result == null || result.isEmpty()) {
            return;
        }

        new ScheduleFragment.Refresh().post();
        new SessionCardViewHelper.Refresh().post();

        for (GuideEvent event : result) {
            EventBus.getDefault().post(new CapacityRefreshEvent(event));
        }
    }

    @Override
    protected List<GuideEvent> execute() throws Cancelled {

        final String guideId = String.valueOf(guide.getGuideId());

        ScheduleConnectionsResponse response;

        try {
            // Sends the guide id as a string together with the current session state data.
            response = api.getScheduleConnections(guideId, BaseSessionState.getInstance().getData());
        } catch (RetrofitError error) {
            error.printStackTrace();
            // A network error yields null rather than an empty list, so nothing is persisted and
            // the connection table is not cleared.
            return null;
        }

        final List<GuideEvent> result = new ArrayList<>();

        // A null response or a null event list returns an empty list and leaves the stored
        // connections untouched.
        if (response != null) {

            List<EventLimitedSync> events = response.getEvents();

            if (events != null) {
                persistResult(result, events);
            }
        }

        return result;
    }

}
