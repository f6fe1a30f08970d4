package com.sydato.android.identity.util

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's identity card for a guide, as the backend returns it: who the user is,
 * the guide the card belongs to, the value of the user's QR badge and the logo shown with it.
 * Every field may be absent.
 */
data class GuidebookIdPayloadResponse(
    @SerializedName("guide_name")
    val guideName: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("company")
    val company: String?,
    @SerializedName("position")
    val position: String?,
    @SerializedName("user_groups")
    val userGroups: List<String>?,
    @SerializedName("qr_badge")
    val qrBadge: String?,
    @SerializedName("logo")
    val logo: String?
)
