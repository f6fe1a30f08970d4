/*
 * Exposes the repository's blocklist info to the UI as LiveData and asks the repository to reload
 * it once when the model is created and again whenever a caller requests it.
 */
package com.sydato.attendees.blocklist

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch

class BlocklistViewModel @Inject constructor(
    private val blocklistRepository: BlocklistRepository
) : ViewModel() {
    val blocklistInfo: LiveData<BlocklistInfo> = blocklistRepository.blocklistInfo.asLiveData()

    /**
     * The first reload starts here, so observers get fresh data without the screen asking;
     * viewModelScope cancels the call if the model is cleared.
     */
    init {
        viewModelScope.launch {
            blocklistRepository.refreshBlocklistInfo()
        }
    }

    fun refreshBlocklistInfo() {
        viewModelScope.launch {
            blocklistRepository.refreshBlocklistInfo()
        }
    }
}
