package com.sydato.android.leaderboard

import com.google.gson.annotations.SerializedName

/** A leaderboard's point actions and whether points are being earned now. */
data class LeaderboardSettings(
    val id: Long,
    val actions: List<LeaderboardAction>,
    @SerializedName("is_active") val isActive: Boolean
)
