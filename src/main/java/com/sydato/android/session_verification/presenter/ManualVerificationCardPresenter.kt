/*
 * Holds the response the card shows and a loading flag, fills the view from that response, and
 * turns the card's single action into a request to actionListener to flip the attendee's verified
 * state. The caller brackets that request with onLoadingStarted and onLoadingComplete, then calls
 * onClose or showError. onHidden clears the held response and tells cardVisibilityListener.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.android.R
import com.sydato.android.session_verification.view.ScanCardVisibilityListener
import com.sydato.common.presenter_utils.ResourceStrings
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.models.util.UserUtil

/** Drives the card that shows a scanned attendee and lets the scanner verify or unverify them by hand. */
class ManualVerificationCardPresenter(private val strings: ResourceStrings) : ManualVerificationCardPresenterContract {

    interface View {
        fun setTitle(title: CharSequence)
        fun setSubtitle(subtitle: CharSequence)
        fun setAvatar(user: ScanAttendeeUser)
        fun setAction(action: String)
        fun setDangerButton(danger: Boolean)
        fun setLoading(loading: Boolean)
        fun showError()
        fun show()
        fun hide(userInitiated: Boolean, onComplete: () -> Unit)
    }

    /** Asked to verify or unverify the attendee the card shows. */
    interface ActionListener {
        fun onManualVerificationAction(response: ScanAttendeeResponse, verify: Boolean)
    }

    var view: View? = null
    var actionListener: ActionListener? = null
    var cardVisibilityListener: ScanCardVisibilityListener? = null

    private var response: ScanAttendeeResponse? = null
    private var loading = false

    override fun show(response: ScanAttendeeResponse) {
        // The response is stored before the view check, so onAction can act on it even while no
        // view is attached.
        this.response = response
        val view = view ?: return
        val user = response.user
        view.setAvatar(user)
        view.setTitle(UserUtil.getName(user.firstName, user.lastName))
        view.setSubtitle(
            strings.getString(if (response.isVerified) R.string.ATTENDANCE_VERIFIED else R.string.ATTENDANCE_NOT_VERIFIED)
        )
        // A verified attendee can only be unverified, which is the destructive choice.
        view.setAction(
            strings.getString(if (response.isVerified) R.string.ATTENDANCE_UNVERIFY else R.string.ATTENDANCE_VERIFY)
        )
        // The danger styling goes only to verified attendees, matching the unverify action set
        // above.
        view.setDangerButton(response.isVerified)
        view.setLoading(false)
        // A new response resets any loading state left from the previous attendee, so its action
        // is usable at once.
        loading = false
        view.show()
    }

    /** The action failed: the card stays as it was and says so. */
    override fun showError() {
        view?.showError()
    }

    override fun onAction() {
        // Does nothing once onHidden has cleared the response, or while a request is running, so
        // repeated taps send one request.
        val response = response ?: return
        if (loading) return
        // The requested state is the opposite of the shown one: isVerified true asks for verify =
        // false, which is an unverify.
        actionListener?.onManualVerificationAction(response, !response.isVerified)
    }

    override fun onClose() {
        // Hides as started by the user; the completion has no work, because clean-up happens in
        // onHidden.
        view?.hide(true) {}
    }

    override fun onHidden(userInitiated: Boolean) {
        response = null
        cardVisibilityListener?.onHidden(userInitiated)
    }

    override fun onLoadingStarted() {
        loading = true
        view?.setLoading(true)
    }

    override fun onLoadingComplete() {
        loading = false
        view?.setLoading(false)
    }

    override fun onVisibilityChanged(progress: Float) {
        cardVisibilityListener?.onVisibilityChanged(progress)
    }
}
