package com.sydato.android.session_verification.models

import com.google.gson.annotations.SerializedName

/**
 * Request to mark an attendee, picked by hand rather than scanned, as attending a session.
 */
class ManualVerificationBody(
    @SerializedName("session_id")
    val sessionId: Long,
    @SerializedName("user_id")
    val userId: Int
)
