package com.sydato.android.leaderboard

/** The signed-in user's earned actions; empty until the repository's first emission. */
data class LeaderboardEarningHistoryState(val earnings: List<LeaderboardAction> = emptyList())
