package com.sydato.android.session_verification.presenter

import com.sydato.models.scanning.ScanAttendeeUser

/** Analytics of session attendance verification. */
interface AttendanceVerificationMetrics {

    /** How a verification was deleted; [value] is what the backend is told. */
    enum class DeleteMethod(val value: String) {
        ATTENDANCE_RECORD("attendance_record"),
        MANUAL_VERIFICATION_CARD("manual_verification_card")
    }

    fun onScannerViewed(sessionId: Long)

    fun onAttendanceRecordViewed(sessionId: Long)

    fun onVerificationDeleted(sessionId: Long, attendee: ScanAttendeeUser, method: DeleteMethod)
}
