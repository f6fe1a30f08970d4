/*
 * Stops the scanner while a check runs and restarts it once the result card is hidden or an error
 * is reported. onResult records whether the last result was verified, and onCardVisibilityChanged
 * uses that flag to fade in only the matching scrim.
 */
package com.sydato.android.session_verification.presenter

/** Verification by scanning badges: scanning pauses while a result is shown, under a success or error scrim. */
class ScanUseCase(private val view: View) : SessionVerificationUseCase {

    interface View {
        fun setErrorScrimAlpha(alpha: Float)
        fun setSuccessScrimAlpha(alpha: Float)
        fun startLoading()
        fun stopLoading()
        fun startScanning()
        fun stopScanning()
        fun onUnknownError()
        fun onUserDoesNotExist()
    }

    private var lastVerified = false

    override fun onRequestStarted() {
        view.stopScanning()
        view.startLoading()
    }

    override fun onRequestFinished() {
        view.stopLoading()
    }

    override fun onResult(verified: Boolean) {
        lastVerified = verified
    }

    override fun onCardVisibilityChanged(progress: Float) {
        // For example, progress 0.5 gives alpha 0.3 on the matching scrim, and the other scrim is
        // set to 0.
        val alpha = progress * MAX_SCRIM_ALPHA
        view.setSuccessScrimAlpha(if (lastVerified) alpha else 0f)
        view.setErrorScrimAlpha(if (lastVerified) 0f else alpha)
    }

    override fun onCardHidden() {
        view.setSuccessScrimAlpha(0f)
        view.setErrorScrimAlpha(0f)
        view.startScanning()
    }

    override fun onUnknownError() {
        view.onUnknownError()
        view.startScanning()
    }

    override fun onUserDoesNotExist() {
        view.onUserDoesNotExist()
        view.startScanning()
    }

    companion object {
        const val MAX_SCRIM_ALPHA = 0.6f
    }
}
