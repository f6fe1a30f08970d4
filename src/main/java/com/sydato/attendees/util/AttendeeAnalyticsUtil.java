package com.sydato.attendees.util;

import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * Builds the analytics events of the attendees module; callers send them with
 * AnalyticsTrackerUtil.trackEvent.
 */
public final class AttendeeAnalyticsUtil {

    private AttendeeAnalyticsUtil() {
    }

    /** The signed-in user reported the user {@code reportedUserId} in the open guide. */
    public static TrackerEvent buildReportUserEvent(int reportedUserId) {
        return new TrackerEventBuilder().setEvent("Report User")
                .addProperty("reported_user_id", reportedUserId)
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .build();
    }

    /**
     * The signed-in user accepted a connection request from {@code otherLegacyUserId};
     * {@code wasSuggested} tells whether the request came from a suggested connection.
     */
    public static TrackerEvent buildConnectionReciprocatedEvent(String otherLegacyUserId,
                                                               String connectionMethod,
                                                               boolean wasSuggested) {
        return new TrackerEventBuilder().setEvent("Connection Reciprocated")
                .addProperty("other_user_id", otherLegacyUserId)
                .addProperty("connection_method", connectionMethod)
                .addProperty("was_suggested", wasSuggested)
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .build();
    }
}
