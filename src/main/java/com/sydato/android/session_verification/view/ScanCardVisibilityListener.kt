package com.sydato.android.session_verification.view

/** Told how far a scan result card is shown (1 shown, 0 hidden) and when it has gone. */
interface ScanCardVisibilityListener {
    fun onVisibilityChanged(progress: Float)

    fun onHidden(userInitiated: Boolean)
}
