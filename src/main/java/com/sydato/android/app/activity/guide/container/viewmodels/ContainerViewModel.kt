package com.sydato.android.app.activity.guide.container.viewmodels

import androidx.lifecycle.ViewModel
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.managers.CurrentGuideManager
import javax.inject.Inject

/**
 * State of the guide container screen that outlives configuration changes: the guide it shows.
 */
class ContainerViewModel @Inject constructor(
    private val currentGuideManager: CurrentGuideManager
) : ViewModel() {

    /** The open guide; ContainerActivity sets it once it knows the guide is valid. */
    lateinit var guide: Guide
}
