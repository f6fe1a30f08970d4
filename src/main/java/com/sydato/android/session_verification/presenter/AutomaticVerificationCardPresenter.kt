/*
 * Fills the card's view from a scan response, shows it, and hides it on its own AUTO_HIDE_DELAY_MS
 * after the enter animation reports done through onEnterComplete. The view calls back through
 * onEnterComplete, onHidden, onUserFling and onVisibilityChanged, and onHidden and
 * onVisibilityChanged are passed on to cardVisibilityListener. The autoHide runnable is removed
 * before each show or hide and on fling or hidden events, so an old timer does not hide a card
 * that was shown again.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.android.R
import com.sydato.android.session_verification.view.ScanCardVisibilityListener
import com.sydato.common.presenter_utils.AndroidHandler
import com.sydato.common.presenter_utils.ResourceStrings
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.models.util.UserUtil

/** Drives the card that briefly shows the result of a scan, then hides itself unless flung away first. */
class AutomaticVerificationCardPresenter(
    private val strings: ResourceStrings,
    private val handler: AndroidHandler
) : AutomaticVerificationCardPresenterContract {

    interface View {
        fun setAttendanceIcon(attending: Boolean)
        fun setAvatar(user: ScanAttendeeUser)
        fun setGesturesEnabled(enableGestures: Boolean)
        fun setName(title: CharSequence)
        fun setSubtitle(subtitle: CharSequence)
        fun show()
        fun hide(userInitiated: Boolean, onComplete: () -> Unit)
    }

    var cardVisibilityListener: ScanCardVisibilityListener? = null

    private var view: View? = null
    /**
     * Kept as one instance so removeCallbacks can find and drop the same runnable that postDelayed
     * queued; the automatic hide needs no completion work.
     */
    private val autoHide = Runnable { hide {} }

    fun setView(view: View) {
        this.view = view
    }

    override fun show(response: ScanAttendeeResponse) {
        // With no view attached, nothing is shown and any pending timer is left as it was.
        val view = view ?: return
        handler.removeCallbacks(autoHide)
        val user = response.user
        view.setAvatar(user)
        view.setName(UserUtil.getName(user.firstName, user.lastName))
        view.setAttendanceIcon(response.isVerified)
        view.setSubtitle(
            strings.getString(
                when {
                    // Order matters: an unverified response gets the not-verified text even when
                    // isAlreadyVerified is set, e.g. isVerified false with isAlreadyVerified true
                    // gives ATTENDANCE_NOT_VERIFIED.
                    !response.isVerified -> R.string.ATTENDANCE_NOT_VERIFIED
                    response.isAlreadyVerified -> R.string.ATTENDANCE_ALREADY_VERIFIED
                    else -> R.string.ATTENDANCE_VERIFIED
                }
            )
        )
        // Dragging is allowed only once the card has settled.
        view.setGesturesEnabled(false)
        view.show()
    }

    override fun hide(onComplete: () -> Unit) {
        handler.removeCallbacks(autoHide)
        view?.setGesturesEnabled(false)
        // hide(false) marks the hide as not started by the user; with no view, onComplete runs
        // right away so the caller is not left waiting.
        view?.hide(false, onComplete) ?: onComplete()
    }

    override fun onEnterComplete() {
        view?.setGesturesEnabled(true)
        // The timer starts only after the card has entered, so the result stays fully visible for
        // the whole 3000 ms.
        handler.postDelayed(autoHide, AUTO_HIDE_DELAY_MS)
    }

    override fun onHidden(userInitiated: Boolean) {
        handler.removeCallbacks(autoHide)
        view?.setGesturesEnabled(false)
        cardVisibilityListener?.onHidden(userInitiated)
    }

    override fun onUserFling() {
        // Only the timer is cancelled; gestures stay enabled and the listener hears nothing until
        // onHidden arrives.
        handler.removeCallbacks(autoHide)
    }

    override fun onVisibilityChanged(progress: Float) {
        cardVisibilityListener?.onVisibilityChanged(progress)
    }

    companion object {
        const val AUTO_HIDE_DELAY_MS = 3000L
    }
}
