/*
 * Builds analytics events for ad hoc schedule actions and passes them to AnalyticsTrackerUtil.
 * trackAdHocEvent names the event with the caller's string and sends it with
 * GlobalsUtil.GUIDE_OWNER_ID. onExternalLinkFollowed sends a fixed event name with the link
 * method, and adds the current user and the schedule item when they are known.
 */
package com.sydato.android.schedule.adhoc;

import androidx.annotation.Nullable;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.Date;

import org.joda.time.DateTime;

public class AdHocEventMetrics {

    private int getHourOfDay(DateTime dateTime) {
        return dateTime.getHourOfDay();
    }

    public void trackAdHocEvent(long guideId, String adHocEventName, Date startTime) {
        TrackerEvent event = new TrackerEventBuilder()
                .setEvent(adHocEventName)
                .addProperty("guide_id", guideId)
                .build();
        // The builder's result is null-checked, and when it is null nothing is tracked.
        if (event != null) {
            if (startTime != null) {
                // The hour comes from Joda in the default time zone, from 0 to 23; a start at
                // 14:30 local time gives 14.
                event.addProperty("hour_of_day", getHourOfDay(new DateTime(startTime)));
            }

            AnalyticsTrackerUtil.trackEvent(event, GlobalsUtil.GUIDE_OWNER_ID);
        }
    }

    public void onExternalLinkFollowed(int guideId, @Nullable Integer personalScheduleItemId, Method method) {
        TrackerEventBuilder trackerEventBuilder = new TrackerEventBuilder()
                .setEvent("MeetingExternalLinkFollowed")
                .addProperty("guide_id", guideId)
                .addProperty("method", Method.getValue(method));

        User user = GlobalsUtil.CURRENT_USER;
        // The user property is added only while GlobalsUtil holds a current user; otherwise the
        // event is sent without it.
        if (user != null) trackerEventBuilder.addProperty("guide_user_id", user.getLegacyUserId());

        if (personalScheduleItemId != null) trackerEventBuilder.addProperty("personal_schedule_item_id", personalScheduleItemId);
        // Unlike trackAdHocEvent, no owner id is passed here.
        AnalyticsTrackerUtil.trackEvent(trackerEventBuilder.build());
    }

    public enum Method {
        COPIED("copied"),
        TAPPED("tapped");

        private final String value;

        Method(String value) {
            this.value = value;
        }

        /**
         * Returns the lowercase string sent as the method property. A null method throws
         * NullPointerException.
         */
        static String getValue(Method method) {
            return method.value;
        }
    }
}
