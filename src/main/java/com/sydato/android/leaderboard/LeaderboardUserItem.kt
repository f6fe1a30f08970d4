package com.sydato.android.leaderboard

import com.google.gson.annotations.SerializedName

/** One user's standing on a leaderboard; users who hide themselves are not visible. */
data class LeaderboardUserItem(
    val id: Int,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    val avatar: String?,
    val score: Int,
    val visible: Boolean
)
