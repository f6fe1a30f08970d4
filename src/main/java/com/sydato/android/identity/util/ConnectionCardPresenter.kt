/*
 * Fills the card for a scanned identity code and acts on its button. setScanResult shows the scan
 * and looks up the attendee's connection status. onAction then sends a connection request or
 * accepts the attendee's pending invitation. One request at a time is kept in call, and onAction
 * ignores taps while it is set. A success moves status forward, reports a metrics event and calls
 * the close listener after CLOSE_DELAY_MS.
 */
package com.sydato.android.identity.util

import com.sydato.analytics.Metrics
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.attendees.AcceptInvitationPayload
import com.sydato.attendees.NetworkingApi
import com.sydato.common.presenter_utils.AndroidHandler
import com.sydato.common.presenter_utils.ResourceStrings
import com.sydato.models.Attendee
import com.sydato.models.Connection
import com.sydato.models.Invitation
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.models.util.UserUtil
import com.sydato.persistence.guideset.guide.Guide
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Drives the card shown for a scanned identity code: who it is and a button to connect with them. */
class ConnectionCardPresenter(
    private val identityApi: IdentityApi,
    private val networkingApi: NetworkingApi,
    private val metrics: Metrics,
    private val strings: ResourceStrings,
    private val handler: AndroidHandler
) : ConnectionCardPresenterContract {

    /**
     * Every call goes through the nullable view field, so nothing is drawn before setView.
     */
    interface View {
        fun setAnonymousAvatar()
        fun setAvatarUrl(url: String, placeholderName: String)
        fun setPlaceholderAvatar(placeholderName: String)
        fun setAvatarVisible(visible: Boolean)
        fun setButtonEnabled(enabled: Boolean)
        fun setButtonLoading(loading: Boolean)
        fun setButtonText(text: String)
        fun setButtonVisible(visible: Boolean)
        fun setSubtitle(subtitle: String)
        /**
         * bolded is the part of title to emphasise, the name, and is null for the anonymous title.
         */
        fun setTitle(title: String, bolded: String?)
        fun onUnknownError()
    }

    private var view: View? = null
    private var guide: Guide? = null
    private var scanResult: IdentityScanResult? = null
    private var attendee: Attendee? = null
    /**
     * Chooses the button's text and state in showStatus and the request made in onAction.
     */
    private var status = Attendee.ConnectionStatus.NONE
    private var onCloseListener: (() -> Unit)? = null
    /**
     * Holds the lookup, connect or accept request in flight; while it is non-null, onAction does
     * nothing.
     */
    private var call: Call<*>? = null
    /**
     * Kept as one instance so that cancel can remove the delayed close posted by onActionDone; a
     * new lambda would not match it.
     */
    private val close = Runnable { onCloseListener?.invoke() }

    fun setView(view: View) {
        this.view = view
    }

    override fun setGuide(guide: Guide) {
        this.guide = guide
    }

    override fun setOnCloseListener(onCloseListener: () -> Unit) {
        this.onCloseListener = onCloseListener
    }

    override fun setScanResult(scanResult: IdentityScanResult) {
        // Drops any close still pending from the previous scan, so it cannot close the card for
        // this one.
        cancel()
        this.scanResult = scanResult
        attendee = null
        status = Attendee.ConnectionStatus.NONE
        // State is reset even without a view; only the drawing is skipped.
        val view = view ?: return
        // Trimmed so that a name made only of spaces counts as empty and gets the anonymous avatar
        // and title.
        val name = UserUtil.getName(scanResult.firstName, scanResult.lastName).trim()

        view.setAvatarVisible(true)
        if (name.isEmpty()) view.setAnonymousAvatar() else view.setPlaceholderAvatar(name)
        if (name.isEmpty()) {
            view.setTitle(strings.getString(R.string.IDENTITY_CONNECT_TITLE_ANONYMOUS), null)
        } else {
            view.setTitle(strings.getString(R.string.IDENTITY_CONNECT_TITLE, name), name)
        }
        view.setSubtitle(guide?.name ?: "")
        view.setButtonVisible(true)
        // Shows Connect, enabled, for the reset NONE status; without a guide id the lookup below
        // is skipped and the button stays that way.
        showStatus()

        // The button waits for the attendee's connection status before it can be used.
        val guideId = guide?.guideId ?: return
        view.setButtonEnabled(false)
        view.setButtonLoading(true)
        val lookup = identityApi.getAttendee(guideId, scanResult.uuid)
        call = lookup
        lookup.enqueue(object : Callback<Attendee> {
            override fun onResponse(call: Call<Attendee>, response: Response<Attendee>) {
                this@ConnectionCardPresenter.call = null
                val found = response.body()
                if (response.isSuccessful && found != null) {
                    attendee = found
                    // A status missing from the response counts as NONE, so the button offers
                    // Connect.
                    status = found.connectionStatus ?: Attendee.ConnectionStatus.NONE
                    val avatar = found.avatar
                    if (!avatar.isNullOrEmpty()) this@ConnectionCardPresenter.view?.setAvatarUrl(avatar, name)
                }
                showStatus()
            }

            override fun onFailure(call: Call<Attendee>, t: Throwable) {
                // Clears call only if it is still this lookup, because after cancel a newer scan
                // may already have stored its own request there.
                if (this@ConnectionCardPresenter.call === call) this@ConnectionCardPresenter.call = null
                // Without the status the user may still try to connect.
                if (!call.isCanceled) showStatus()
            }
        })
    }

    override fun onAction() {
        if (call != null) return
        val guideId = guide?.guideId ?: return
        val scanResult = scanResult ?: return
        // OUTBOUND and ACTIVE fall to else: there is nothing to do, and showStatus keeps their
        // button disabled.
        when (status) {
            Attendee.ConnectionStatus.NONE -> {
                setLoading()
                val request = identityApi.connect(guideId, scanResult.uuid)
                call = request
                request.enqueue(object : Callback<Invitation> {
                    override fun onResponse(call: Call<Invitation>, response: Response<Invitation>) {
                        onActionDone(response.isSuccessful, Attendee.ConnectionStatus.OUTBOUND, "Connection Request Sent")
                    }

                    override fun onFailure(call: Call<Invitation>, t: Throwable) {
                        if (!call.isCanceled) onActionDone(false, status, null)
                    }
                })
            }
            Attendee.ConnectionStatus.INBOUND -> {
                // Accepting needs the invitation id of the looked-up attendee; without it the tap
                // does nothing.
                val invitationId = attendee?.invitationId ?: return
                setLoading()
                val request = networkingApi.acceptInvitation(invitationId, AcceptInvitationPayload(CONNECTION_METHOD))
                call = request
                request.enqueue(object : Callback<Connection> {
                    override fun onResponse(call: Call<Connection>, response: Response<Connection>) {
                        onActionDone(response.isSuccessful, Attendee.ConnectionStatus.ACTIVE, "Connection Reciprocated")
                    }

                    override fun onFailure(call: Call<Connection>, t: Throwable) {
                        if (!call.isCanceled) onActionDone(false, status, null)
                    }
                })
            }
            else -> {}
        }
    }

    override fun onCloseClicked() {
        cancel()
        onCloseListener?.invoke()
    }

    private fun setLoading() {
        view?.setButtonEnabled(false)
        view?.setButtonLoading(true)
    }

    /**
     * newStatus is applied only on success; failures pass the current status, so showStatus
     * restores the button as it was.
     */
    private fun onActionDone(success: Boolean, newStatus: Attendee.ConnectionStatus, eventName: String?) {
        call = null
        if (success) {
            status = newStatus
            if (eventName != null) {
                metrics.trackEvent(
                    TrackerEventBuilder().setEvent(eventName).addProperty("method", CONNECTION_METHOD).build()
                )
            }
            showStatus()
            // The card closes itself shortly after the user has seen the new status.
            handler.postDelayed(close, CLOSE_DELAY_MS)
        } else {
            showStatus()
            view?.onUnknownError()
        }
    }

    private fun showStatus() {
        val view = view ?: return
        view.setButtonLoading(false)
        // Used as an expression without else, so it must cover every status; a sent request or an
        // existing connection disables the button.
        val (text, enabled) = when (status) {
            Attendee.ConnectionStatus.NONE -> R.string.CONNECT to true
            Attendee.ConnectionStatus.INBOUND -> R.string.ACCEPT to true
            Attendee.ConnectionStatus.OUTBOUND -> R.string.CONNECT_REQUEST_SENT to false
            Attendee.ConnectionStatus.ACTIVE -> R.string.CONNECTED to false
        }
        view.setButtonText(strings.getString(text))
        view.setButtonEnabled(enabled)
    }

    /**
     * Runs on a new scan and on close, so the delayed close cannot call the close listener a
     * second time.
     */
    private fun cancel() {
        handler.removeCallbacks(close)
        call?.cancel()
        call = null
    }

    companion object {
        /**
         * Sent as the method of the accept payload and of both metrics events.
         */
        const val CONNECTION_METHOD = "identity_scan"
        const val CLOSE_DELAY_MS = 1500L
    }
}
