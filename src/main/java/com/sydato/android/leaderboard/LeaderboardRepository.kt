/*
 * Holds users, settings and earnings in StateFlows that the refresh functions fill from
 * LeaderboardApi, so collectors see each successful refresh. Users and earnings start empty.
 * Settings start null and are filtered, so nothing is emitted until the first settings fetch
 * succeeds.
 */
package com.sydato.android.leaderboard

import android.content.Context
import android.util.Log
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

/** Flows of the current leaderboard (GlobalsUtil.LEADERBOARD_ID); a failed refresh keeps the old values. */
class LeaderboardRepository(context: Context?) {

    private val api: LeaderboardApi = RetrofitProvider.newBuilderApi(LeaderboardApi::class.java)
    private val users = MutableStateFlow<List<LeaderboardUserItem>>(emptyList())
    private val settings = MutableStateFlow<LeaderboardSettings?>(null)
    private val earnings = MutableStateFlow<List<LeaderboardAction>>(emptyList())

    fun getUsers(): Flow<List<LeaderboardUserItem>> = users

    fun getLeaderboardSettings(): Flow<LeaderboardSettings> = settings.filterNotNull()

    fun getEarningHistory(): Flow<List<LeaderboardAction>> = earnings

    suspend fun refreshLeaderboardUsers() {
        fetch { users.value = api.getUsers(GlobalsUtil.LEADERBOARD_ID) }
    }

    suspend fun refreshLeaderboardSettings(id: Long) {
        fetch { settings.value = api.getSettings(id) }
    }

    suspend fun refreshEarningHistory() {
        // When signed out, earnings reset to empty without a request, so an earlier user's history
        // is not shown.
        if (GlobalsUtil.CURRENT_USER == null) {
            earnings.value = emptyList()
            return
        }
        fetch { earnings.value = api.getEarningHistory(GlobalsUtil.LEADERBOARD_ID) }
    }

    private suspend fun fetch(block: suspend () -> Unit) {
        // -1 marks no current leaderboard, so every refresh returns without a request and the
        // flows keep their values. refreshLeaderboardSettings also obeys this, even though it is
        // given its own id.
        if (GlobalsUtil.LEADERBOARD_ID == -1L) {
            return
        }
        try {
            block()
        } catch (e: Exception) {
            Log.w(TAG, "Leaderboard fetch failed", e)
        }
    }

    private companion object {
        const val TAG = "LeaderboardRepository"
    }
}
