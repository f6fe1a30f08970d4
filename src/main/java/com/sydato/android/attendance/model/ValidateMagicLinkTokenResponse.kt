package com.sydato.android.attendance.model

import com.google.gson.annotations.SerializedName
import com.sydato.models.User

/** A valid magic-link token signs its user in: the user, their token and the link to open. */
class ValidateMagicLinkTokenResponse(
    @SerializedName("user")
    val user: User,
    @SerializedName("jwt")
    val jwt: String,
    @SerializedName("gb_url")
    val gbUrl: String?
)
