/*
 * Holds the leaderboard user rows for the UI, empty until the repository emits users.
 */
package com.sydato.android.leaderboard

data class LeaderboardUIState(val users: List<LeaderboardUserItem> = emptyList())
