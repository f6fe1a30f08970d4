package com.sydato.android.attendance.model

import com.google.gson.annotations.SerializedName

/** Error body of a rejected magic-link token; its context names the guide and space of the link. */
class MagicLinkTokenErrorResponse(
    @SerializedName("context")
    val context: Context
) {
    class Context(
        @SerializedName("guide_id")
        val guideId: Int,
        @SerializedName("space_uid")
        val spaceUid: String
    )
}
