/*
 * Wraps the leaderboard settings exposed by the view model, with a default value until loaded.
 */
package com.sydato.android.leaderboard

data class LeaderboardSettingsState(val settings: LeaderboardSettings = LeaderboardSettings(-1, emptyList(), true))
