package com.sydato.android.session_verification.models

import com.google.gson.annotations.SerializedName
import com.sydato.models.scanning.ScanAttendeeUser
import org.joda.time.DateTime

/**
 * One attendee's attendance verification for a session, as the attendance record lists it.
 */
data class AttendanceRecordItem(
    @SerializedName("id")
    val id: Long,
    @SerializedName("attendee")
    val attendee: ScanAttendeeUser,
    @SerializedName("verified")
    val verified: Boolean,
    @SerializedName("last_verification_action_timestamp")
    private val lastVerificationActionTimestamp: String?
) {
    /**
     * Time of the last verification action (ISO 8601 from the server); the epoch when the server
     * sent none.
     */
    val timestamp: DateTime
        get() = lastVerificationActionTimestamp?.let { DateTime.parse(it) } ?: DateTime(0L)
}
