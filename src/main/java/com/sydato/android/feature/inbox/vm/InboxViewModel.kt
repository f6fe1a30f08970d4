/*
 * Holds the display name of one inbox for a screen. The inbox id and guide are read from the saved
 * state when the view model is built. The name is fetched once on the IO dispatcher and pushed
 * into uiState, which shows an empty name until then or when the use case returns null.
 */
package com.sydato.android.feature.inbox.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sydato.android.di.IoDispatcher
import com.sydato.android.feature.inbox.domain.GetInboxNameUseCase
import com.sydato.module_common.GuideParams
import com.sydato.persistence.guideset.guide.Guide
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class InboxViewModel @Inject constructor(
    private val getInboxNameUseCase: GetInboxNameUseCase,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    companion object {
        const val SAVED_STATE_INBOX_ID = "i"
    }

    data class InboxUIState(
        val inboxName: String = ""
    )

    /**
     * The id is stored as a string, so a missing key throws on !! and a non-numeric value throws
     * in toInt.
     */
    private val inboxId: Int = savedStateHandle.get<String>(SAVED_STATE_INBOX_ID)!!.toInt()
    val guide: Guide = GuideParams(savedStateHandle).guide!!
    private val _uiState: MutableStateFlow<InboxUIState> = MutableStateFlow(InboxUIState())
    val uiState: StateFlow<InboxUIState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch(ioDispatcher) {
            val inboxName = getInboxNameUseCase(inboxId, guide)
            _uiState.update { currentState -> currentState.copy(inboxName = inboxName ?: "")}
        }
    }
}
