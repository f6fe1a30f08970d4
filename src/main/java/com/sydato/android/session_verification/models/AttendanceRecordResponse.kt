package com.sydato.android.session_verification.models

import com.google.gson.annotations.SerializedName
import com.sydato.android.util.PaginatorWithMetadata
import com.sydato.models.scanning.SessionCapacityUpdate

/**
 * One page of a session's attendance record, with the session's capacity. next is the URL of the
 * following page, null on the last page.
 */
class AttendanceRecordResponse(
    @SerializedName("next")
    val next: String?,
    @SerializedName("results")
    val results: List<AttendanceRecordItem>,
    @SerializedName("session_capacity")
    private val sessionCapacity: SessionCapacityUpdate?
) : PaginatorWithMetadata.MetadataResponse<SessionCapacityUpdate> {
    override fun getMetadata(): SessionCapacityUpdate? = sessionCapacity
}
