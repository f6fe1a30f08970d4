/*
 * Reads and changes the registration status stored as an integer on a MyScheduleItem. A missing
 * item or a missing status reads as 3. The register and unregister methods change only the item's
 * status through setStatus. The Context overload loads the item by event id before reading its
 * status.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.util.GlobalsUtil;

public class EventRegistration {

    /**
     * Records a ScheduleAdd analytics event under the guide owner id. registration_required is
     * fixed to false because this is called only from the branch for sessions that do not require
     * registration.
     */
    private void trackScheduleRegistration(MyScheduleItem scheduleItem) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
            .setEvent("ScheduleAdd")
            .addProperty("event_id", scheduleItem.getId())
            .addProperty("guide_id", scheduleItem.getGuideId())
            .addProperty("registration_required", false)
            .build(), GlobalsUtil.GUIDE_OWNER_ID);
    }

    /**
     * A null item and a null status both yield 3, so callers always get a plain int.
     */
    public int getRegistrationStatus(MyScheduleItem myScheduleItem) {
        Integer status = myScheduleItem != null ? myScheduleItem.getStatus() : null;
        return status == null ? 3 : status;
    }

    public void registerSession(Context context, MyScheduleItem myScheduleItem, GuideEvent session) {
        boolean isUserLoggedIn = BaseSessionState.getInstance().isUserLoggedIn();
        boolean isRegistrationRequired = session.getRegistrationRequired() != null && session.getRegistrationRequired();
        int status = this.getRegistrationStatus(myScheduleItem);

        // When registration is required and the user is logged in, the status becomes -1 unless it
        // is already 1, 2 or -1. For example, a stored 2 stays 2. A logged-out user with required
        // registration gets no change. Without required registration the status becomes 1 and is
        // tracked. Both branches need a non-null item.
        if (isUserLoggedIn && isRegistrationRequired && status != 1 && status != 2 && (status != -1)) {
            myScheduleItem.setStatus(-1);
        } else if (!isRegistrationRequired) {
            myScheduleItem.setStatus(1);
            trackScheduleRegistration(myScheduleItem);
        }
    }

    public void unregisterSession(Context context, MyScheduleItem myScheduleItem, GuideEvent session) {
        // Writes -2 only when the status is not already -2.
        if (this.getRegistrationStatus(myScheduleItem) != -2) {
            myScheduleItem.setStatus(-2);
        }
    }

    /**
     * Opens a new app DAO session on each call. If no item exists for the id, the result is 3.
     */
    public int getRegistrationStatus(Context context, long eventId) {
        GuidebookDatabase db = new GuidebookDatabase(context);
        DaoSession daoSession = db.newAppSession();
        MyScheduleItemDao myScheduleItemDao = daoSession.getMyScheduleItemDao();
        MyScheduleItem myScheduleItem = myScheduleItemDao.load(eventId);
        return getRegistrationStatus(myScheduleItem);
    }
}
