package com.sydato.android.session_verification.presenter

/** Verification by typing an attendee's email: no new request while one is running or its result is shown. */
class EmailUseCase(private val view: View) : SessionVerificationUseCase {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun blockNewRequests()
        fun allowNewRequests()
        fun setScrimAlpha(alpha: Float)
        fun clearEmail()
        fun onUnknownError()
        fun onUserDoesNotExist()
    }

    override fun onRequestStarted() {
        view.blockNewRequests()
        view.startLoading()
    }

    override fun onRequestFinished() {
        view.stopLoading()
    }

    /** A verified attendee is done with, so the field is cleared for the next one. */
    override fun onResult(verified: Boolean) {
        if (verified) view.clearEmail()
    }

    override fun onCardVisibilityChanged(progress: Float) {
        view.setScrimAlpha(progress * MAX_SCRIM_ALPHA)
    }

    override fun onCardHidden() {
        view.setScrimAlpha(0f)
        view.allowNewRequests()
    }

    override fun onUnknownError() {
        view.onUnknownError()
        view.allowNewRequests()
    }

    override fun onUserDoesNotExist() {
        view.onUserDoesNotExist()
        view.allowNewRequests()
    }

    companion object {
        const val MAX_SCRIM_ALPHA = 0.5f
    }
}
