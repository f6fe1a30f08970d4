/*
 * Mirrors three repository flows (users, settings and earning history) into read-only StateFlows
 * that the UI observes, and asks the repository to refresh each source. The init block starts each
 * collector before requesting the matching refresh, so refreshed data reaches state through the
 * collectors, not through the refresh calls. Only the settings collector is tracked, in
 * settingsJob, so rebinding cancels the old one instead of stacking collectors. All coroutines run
 * in viewModelScope and stop when the view model is cleared.
 */
package com.sydato.android.leaderboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

class LeaderboardViewModel(leaderboardId: Long, private val leaderboardRepository: LeaderboardRepository): ViewModel() {

    private val _uiState: MutableStateFlow<LeaderboardUIState> =
        MutableStateFlow(LeaderboardUIState())
    val uiState: StateFlow<LeaderboardUIState> = _uiState.asStateFlow()

    private val _settingsState : MutableStateFlow<LeaderboardSettingsState> =
        MutableStateFlow(LeaderboardSettingsState())
    val settingsState: StateFlow<LeaderboardSettingsState> = _settingsState.asStateFlow()
    /**
     * Current settings collector; bindSettings cancels it before launching a replacement, so at
     * most one is active.
     */
    private var settingsJob: Job? = null

    private val _earningsState : MutableStateFlow<LeaderboardEarningHistoryState> =
        MutableStateFlow(LeaderboardEarningHistoryState())
    val earningsState: StateFlow<LeaderboardEarningHistoryState> = _earningsState.asStateFlow()

    init {
        // Pairs run bind then refresh for users, earning history and settings, in that order.
        bindLeaderboardUserItems()
        refreshLeaderboardUserItems()
        bindUserActionHistory()
        refreshUserActionHistory()
        bindSettings()
        refreshSettings(leaderboardId)
    }

    private fun bindLeaderboardUserItems() {
        viewModelScope.launch {
            leaderboardRepository.getUsers().collect() { users ->
                _uiState.update { currentState ->
                    currentState.copy(users = users)
                }
            }
        }
    }

    private fun bindSettings() {
        // Without this cancel, each refreshSettings call would add another collector writing to
        // the same state.
        settingsJob?.cancel()
        settingsJob = viewModelScope.launch {
            leaderboardRepository.getLeaderboardSettings().collect() {
                // Replaces only the settings field and keeps the rest of the current state.
                _settingsState.update { currentState ->
                    currentState.copy(settings = it)
                }
            }
        }
    }

    private fun bindUserActionHistory() {
        viewModelScope.launch {
            leaderboardRepository.getEarningHistory().collect() {
                _earningsState.update { currentState ->
                    currentState.copy(earnings = it)
                }
            }
        }
    }

    /**
     * Fire-and-forget: new data arrives through the collector from bindLeaderboardUserItems, not
     * from this call.
     */
    fun refreshLeaderboardUserItems() {
        viewModelScope.launch {
            leaderboardRepository.refreshLeaderboardUsers()
        }
    }

    /**
     * Rebinds after the refresh finishes, which replaces the previous collector on the settings
     * flow with a new one.
     */
    fun refreshSettings(id: Long) {
        viewModelScope.launch {
            // The rebind runs only after this call returns inside the same coroutine.
            leaderboardRepository.refreshLeaderboardSettings(id)
            bindSettings()
        }
    }

    /**
     * Results reach earningsState through the collector started in bindUserActionHistory.
     */
    fun refreshUserActionHistory() {
        viewModelScope.launch {
            leaderboardRepository.refreshEarningHistory()
        }
    }
}
