/*
 * Runs each check, from a submitted email or a scanned badge, through the API, guarded by the busy
 * flag. Verified answers go to the automatic card, unverified ones to the manual card, and
 * failures to the use case's error callbacks. Both cards report back through one shared listener,
 * whose onHidden clears busy so the use case can resume. The manual card's action calls
 * onManualVerificationAction, which verifies or unverifies the attendee, then closes the card or
 * shows an error on it.
 */
package com.sydato.android.session_verification.presenter

import android.content.Intent
import com.sydato.android.qrscanner.QRScannerView
import com.sydato.android.session_verification.models.ManualVerificationBody
import com.sydato.android.session_verification.models.ManualVerificationResponse
import com.sydato.android.session_verification.models.UnverifyResponse
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.android.session_verification.view.ScanCardVisibilityListener
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.models.scanning.ScanAttendeeBody
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.SessionCapacityUpdate
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Verifies attendees of one session: checks each one with the backend, shows verified attendees on
 * the automatic card and unverified ones on the manual card, where they can be verified by hand.
 * One attendee at a time: a new check waits until the shown card has gone.
 */
class SessionVerificationPresenter(
    private val useCase: SessionVerificationUseCase,
    private val api: SessionAttendanceApi,
    private val spaceUid: String?,
    private val productIdentifier: String,
    private val sessionId: Long,
    private val feedbackListener: Feedback,
    private val actionListener: Feedback,
    private val metrics: AttendanceVerificationMetrics
) : ManualVerificationCardPresenter.ActionListener, QRScannerView.Listener {

    /**
     * Lets callers pass an EmailUseCase; the upcast only selects the primary constructor, and the
     * object passed is the same.
     */
    constructor(
        emailUseCase: EmailUseCase,
        api: SessionAttendanceApi,
        spaceUid: String?,
        productIdentifier: String,
        sessionId: Long,
        feedbackListener: Feedback,
        actionListener: Feedback,
        metrics: AttendanceVerificationMetrics
    ) : this(
        emailUseCase as SessionVerificationUseCase, api, spaceUid, productIdentifier, sessionId,
        feedbackListener, actionListener, metrics
    )

    /** Told of each outcome: [feedbackListener] of verifications, [actionListener] of failures. */
    interface Feedback {
        fun onSuccess()
        fun onFailure()
    }

    private var automaticCard: AutomaticVerificationCardPresenterContract? = null
    private var manualCard: ManualVerificationCardPresenterContract? = null
    private var busy = false
    /**
     * A PublishSubject, so subscribers get only the updates published after they subscribe.
     */
    private val sessionCapacity = PublishSubject.create<SessionCapacityUpdate>()

    /**
     * Shared by both cards, so whichever card hides ends the current check.
     */
    private val cardVisibilityListener = object : ScanCardVisibilityListener {
        override fun onVisibilityChanged(progress: Float) {
            useCase.onCardVisibilityChanged(progress)
        }

        override fun onHidden(userInitiated: Boolean) {
            // Clearing busy here, and not when the response arrives, keeps new checks out until
            // the shown card has gone.
            busy = false
            useCase.onCardHidden()
        }
    }

    /**
     * The JvmName stops this property's getter from clashing on the JVM with the explicit
     * getAutomaticVerificationCardVisibilityListener function below; the same holds for the manual
     * one.
     */
    @get:JvmName("automaticCardVisibilityListener")
    val automaticVerificationCardVisibilityListener: ScanCardVisibilityListener = cardVisibilityListener

    @get:JvmName("manualCardVisibilityListener")
    val manualVerificationCardVisibilityListener: ScanCardVisibilityListener = cardVisibilityListener

    fun getAutomaticVerificationCardVisibilityListener(): ScanCardVisibilityListener = cardVisibilityListener

    fun getManualVerificationCardVisibilityListener(): ScanCardVisibilityListener = cardVisibilityListener

    fun setAutomaticVerificationCard(card: AutomaticVerificationCardPresenterContract) {
        automaticCard = card
    }

    fun setManualVerificationCard(card: ManualVerificationCardPresenterContract) {
        manualCard = card
    }

    /** Capacity updates that come with the verifications. */
    fun getSessionCapacityObservable(): Observable<SessionCapacityUpdate> = sessionCapacity

    fun onEmailSubmitted(email: String) {
        verify(ScanAttendeeBody(sessionId, email))
    }

    /** A scanned attendee badge is checked like a submitted email. */
    override fun onIdentityScanned(result: IdentityScanResult) {
        verify(ScanAttendeeBody(sessionId, result))
    }

    /** Any other code is no attendee badge. */
    override fun onIntentScanned(intent: Intent) {
        // While a check is running or its card is shown, other codes are ignored and not reported.
        if (busy) return
        actionListener.onFailure()
        useCase.onUserDoesNotExist()
    }

    private fun verify(body: ScanAttendeeBody) {
        // busy is set before the request is sent, so a second scan or email that arrives during
        // the request is dropped too.
        if (busy) return
        busy = true
        useCase.onRequestStarted()
        api.checkAttendee(productIdentifier, body, spaceUid).enqueue(object : Callback<ScanAttendeeResponse> {
            override fun onResponse(call: Call<ScanAttendeeResponse>, response: Response<ScanAttendeeResponse>) {
                // Called before either branch, so loading stops for every answer.
                useCase.onRequestFinished()
                val result = response.body()
                // An answer naming no attendee has none to show.
                if (response.isSuccessful && result != null && result.user != null) {
                    onAttendeeChecked(result)
                } else {
                    busy = false
                    actionListener.onFailure()
                    // A 404, or a body with no user, counts as an unknown attendee; a failure with
                    // no body is an unknown error. For example, a 500 with no body gives
                    // onUnknownError, and a 200 whose user is null gives onUserDoesNotExist.
                    if (response.code() == HTTP_NOT_FOUND || result != null) useCase.onUserDoesNotExist() else useCase.onUnknownError()
                }
            }

            // On a network or conversion failure, busy is cleared so the next scan or email can be
            // checked.
            override fun onFailure(call: Call<ScanAttendeeResponse>, t: Throwable) {
                useCase.onRequestFinished()
                busy = false
                actionListener.onFailure()
                useCase.onUnknownError()
            }
        })
    }

    private fun onAttendeeChecked(result: ScanAttendeeResponse) {
        // Capacity is published before the card shows; an answer without capacity publishes
        // nothing.
        result.sessionCapacity?.let { sessionCapacity.onNext(it) }
        useCase.onResult(result.isVerified)
        // An unverified attendee also triggers actionListener.onFailure, even though they can
        // still be verified by hand.
        if (result.isVerified) feedbackListener.onSuccess() else actionListener.onFailure()
        // show returns Unit, so shown is null only when the chosen card is not set.
        val shown = if (result.isVerified) automaticCard?.show(result) else manualCard?.show(result)
        // Without a card to show the result there is nothing to wait for.
        if (shown == null) busy = false
    }

    override fun onManualVerificationAction(response: ScanAttendeeResponse, verify: Boolean) {
        val card = manualCard ?: return
        card.onLoadingStarted()
        if (verify) {
            // The verify call sends the session and the user's id, while the unverify call below
            // uses the response's own id.
            api.manuallyVerifyAttendee(ManualVerificationBody(sessionId, response.user.id), productIdentifier, spaceUid)
                .enqueue(object : Callback<ManualVerificationResponse> {
                    override fun onResponse(call: Call<ManualVerificationResponse>, r: Response<ManualVerificationResponse>) {
                        onManualActionDone(card, r.isSuccessful, true)
                    }

                    override fun onFailure(call: Call<ManualVerificationResponse>, t: Throwable) {
                        onManualActionDone(card, false, true)
                    }
                })
        } else {
            val method = AttendanceVerificationMetrics.DeleteMethod.MANUAL_VERIFICATION_CARD
            api.unverifyAttendee(productIdentifier, response.id, method.value, spaceUid)
                .enqueue(object : Callback<UnverifyResponse> {
                    override fun onResponse(call: Call<UnverifyResponse>, r: Response<UnverifyResponse>) {
                        // Only a successful unverify is recorded in metrics; verifies are not
                        // recorded.
                        if (r.isSuccessful) metrics.onVerificationDeleted(sessionId, response.user, method)
                        onManualActionDone(card, r.isSuccessful, false)
                    }

                    override fun onFailure(call: Call<UnverifyResponse>, t: Throwable) {
                        onManualActionDone(card, false, false)
                    }
                })
        }
    }

    /**
     * verified is the state that was asked for, not an answer from the server: true after a
     * verify, false after an unverify.
     */
    private fun onManualActionDone(card: ManualVerificationCardPresenterContract, success: Boolean, verified: Boolean) {
        card.onLoadingComplete()
        if (success) {
            // The use case learns the new state before the card closes; busy stays set until the
            // card reports onHidden.
            useCase.onResult(verified)
            if (verified) feedbackListener.onSuccess()
            card.onClose()
        } else {
            actionListener.onFailure()
            // On failure the card stays open on the same attendee with loading cleared, so the
            // action can be tried again.
            card.showError()
        }
    }

    companion object {
        private const val HTTP_NOT_FOUND = 404
    }
}
