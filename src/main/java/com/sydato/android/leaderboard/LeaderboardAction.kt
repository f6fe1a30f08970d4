package com.sydato.android.leaderboard

/** A way to earn points on a leaderboard; the user's earning history lists the ones they did. */
data class LeaderboardAction(val name: String?, val points: Int, val enabled: Boolean)
