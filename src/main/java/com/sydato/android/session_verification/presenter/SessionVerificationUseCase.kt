package com.sydato.android.session_verification.presenter

/** How a verification screen reacts to the steps of verifying an attendee. */
interface SessionVerificationUseCase {
    fun onRequestStarted()

    fun onRequestFinished()

    /** The attendee was checked: [verified] tells whether they now attend the session. */
    fun onResult(verified: Boolean)

    fun onCardVisibilityChanged(progress: Float)

    fun onCardHidden()

    fun onUnknownError()

    fun onUserDoesNotExist()
}
