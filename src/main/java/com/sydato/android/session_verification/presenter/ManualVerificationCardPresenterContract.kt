package com.sydato.android.session_verification.presenter

import com.sydato.models.scanning.ScanAttendeeResponse

/** What the manual verification card and its presenter both answer to. */
interface ManualVerificationCardPresenterContract {
    fun show(response: ScanAttendeeResponse)

    fun onAction()

    fun onClose()

    fun onHidden(userInitiated: Boolean)

    fun onLoadingStarted()

    fun onLoadingComplete()

    fun onVisibilityChanged(progress: Float)

    fun showError()
}
