package com.sydato.android.session_verification.models

import com.google.gson.annotations.SerializedName

/**
 * One page of a session's attendance record. next is the URL of the following page, null on the
 * last page.
 */
class AttendanceRecordResponse(
    @SerializedName("next")
    val next: String?,
    @SerializedName("results")
    val results: List<AttendanceRecordItem>
)
