package com.sydato.android.attendance.model

import com.google.gson.annotations.SerializedName

/** Body of the magic-link token check. */
class ValidateMagicLinkTokenRequest(
    @SerializedName("token")
    val token: String
)
