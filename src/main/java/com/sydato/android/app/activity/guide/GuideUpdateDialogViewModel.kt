package com.sydato.android.app.activity.guide

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sydato.persistence.guide.updater.UpdateApi
import com.sydato.persistence.guide.updater.UpdateController
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.rest.rest.RetrofitProvider
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Updates the guide named by the "guide_id" argument to the backend's current bundle as soon as
 * it is made, and reports the progress through uiState. The update is one step: progress goes
 * from 0 to total when the new bundle is in place.
 */
class GuideUpdateDialogViewModel @Inject constructor(
    context: Context,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    enum class UpdateState {
        Updating,
        Success,
        Error
    }

    data class UiState(
        val updateState: UpdateState = UpdateState.Updating,
        val progress: Int = 0,
        val total: Int = UPDATE_STEPS
    )

    private val appContext: Context = context.applicationContext
    private val guideId: Long = savedStateHandle.get<Long>(KEY_GUIDE_ID) ?: 0L

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            val updated = withContext(Dispatchers.IO) { updateGuide() }
            _uiState.update {
                if (updated) {
                    it.copy(updateState = UpdateState.Success, progress = UPDATE_STEPS)
                } else {
                    it.copy(updateState = UpdateState.Error)
                }
            }
        }
    }

    /**
     * False when the guide is not on the device, is already being updated elsewhere, or the
     * download fails; the old bundle is then kept.
     */
    private fun updateGuide(): Boolean {
        val guide = GuideSet.get().getDownloadedWithId(guideId.toInt()) ?: return false
        val spaceUid = SpacesManager.get().currentSpace.uid
        val api = RetrofitProvider.newBuilderApi(UpdateApi::class.java)
        return try {
            UpdateController.updateGuide(appContext, api, guide.productIdentifier, spaceUid)
        } catch (e: IOException) {
            false
        }
    }

    private companion object {
        const val KEY_GUIDE_ID = "guide_id"
        const val UPDATE_STEPS = 1
    }
}
