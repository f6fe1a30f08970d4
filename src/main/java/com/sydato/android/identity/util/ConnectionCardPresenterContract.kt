package com.sydato.android.identity.util

import com.sydato.models.scanning.IdentityScanResult
import com.sydato.persistence.guideset.guide.Guide

/** What the connection card and its presenter both answer to. */
interface ConnectionCardPresenterContract {
    fun setGuide(guide: Guide)

    fun setScanResult(scanResult: IdentityScanResult)

    fun setOnCloseListener(onCloseListener: () -> Unit)

    fun onCloseClicked()

    fun onAction()
}
