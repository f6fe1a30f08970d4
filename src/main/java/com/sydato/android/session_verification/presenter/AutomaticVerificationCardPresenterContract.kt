package com.sydato.android.session_verification.presenter

import com.sydato.models.scanning.ScanAttendeeResponse

/** What the automatic verification card and its presenter both answer to. */
interface AutomaticVerificationCardPresenterContract {
    fun show(response: ScanAttendeeResponse)

    fun hide(onComplete: () -> Unit)

    fun onEnterComplete()

    fun onHidden(userInitiated: Boolean)

    fun onUserFling()

    fun onVisibilityChanged(progress: Float)
}
