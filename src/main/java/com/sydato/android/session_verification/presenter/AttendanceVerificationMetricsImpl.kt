/*
 * Turns three attendance events into analytics events, each built with a TrackerEventBuilder and
 * sent at once through AnalyticsTrackerUtil. Every event carries the session id, and the deletion
 * event also carries the attendee's id and the delete method. No state is kept between calls.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.models.scanning.ScanAttendeeUser

/** Sends the attendance verification analytics through the app's tracker. */
class AttendanceVerificationMetricsImpl : AttendanceVerificationMetrics {

    override fun onScannerViewed(sessionId: Long) {
        AnalyticsTrackerUtil.trackEvent(
            TrackerEventBuilder().setEvent("Attendance Scanner Viewed").addProperty("session_id", sessionId).build()
        )
    }

    override fun onAttendanceRecordViewed(sessionId: Long) {
        AnalyticsTrackerUtil.trackEvent(
            TrackerEventBuilder().setEvent("Attendance Record Viewed").addProperty("session_id", sessionId).build()
        )
    }

    override fun onVerificationDeleted(
        sessionId: Long,
        attendee: ScanAttendeeUser,
        method: AttendanceVerificationMetrics.DeleteMethod
    ) {
        // The method is sent as its value property, so the analytics property follows that value
        // and not the enum constant's name.
        AnalyticsTrackerUtil.trackEvent(
            TrackerEventBuilder().setEvent("Attendance Verification Deleted")
                .addProperty("session_id", sessionId)
                .addProperty("attendee_id", attendee.id)
                .addProperty("method", method.value)
                .build()
        )
    }
}
