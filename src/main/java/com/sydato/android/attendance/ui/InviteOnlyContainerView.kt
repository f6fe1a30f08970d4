/*
 * A frame view that runs the invite-only access flow by switching between a supplied invite view
 * and a magic-link-sent view. Clicks from both views go to an InviteViewInteractor, whose results
 * come back through the InviteViewInteractor.Listener methods here and update the views, show
 * snackbars or call this view's own listener. setInviteView must run before any method that
 * touches the interactor or invite view, because both are lateinit and assigned only there, and
 * setListener must run before any callback that reaches the listener. While attached, it takes
 * invalid-magic-link events from the default EventBus and steps back from the sent view to the
 * invite view.
 */
package com.sydato.android.attendance.ui

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import com.sydato.analytics.DefaultMetrics
import com.sydato.android.R as AppResources
import com.sydato.android.attendance.event.CloseGuideInviteEvent
import com.sydato.android.attendance.event.MagicLinkInvalidEvent
import com.sydato.android.attendance.util.AttendanceApi
import com.sydato.android.attendance.util.GuideAccessManager
import com.sydato.android.databinding.ViewInviteOnlyContainerBinding
import com.sydato.android.registration.SignUpMetrics
import com.sydato.android.util.AppStateUtil
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.SnackbarThemeUtil
import com.sydato.ui.util.AppThemeUtil
import org.greenrobot.eventbus.ThreadMode

class InviteOnlyContainerView(
    context: Context,
    attrs: AttributeSet,
) : FrameLayout(context, attrs), InviteView.View, MagicLinkSentView.Listener, InviteViewInteractor.Listener {

    interface Listener {
        fun onUserNotAuthed()
        fun onInvitedUserAuthed()
        fun startManualLogin(email: String)
        fun finish()
    }

    private val binding: ViewInviteOnlyContainerBinding =
        ViewInviteOnlyContainerBinding.inflate(LayoutInflater.from(context), this)

    private lateinit var listener: Listener
    private lateinit var inviteView: InviteView
    private lateinit var interactor: InviteViewInteractor
    /**
     * Inflated with no parent so initViewSwitcher can add it to the switcher after the invite
     * view, at index 1, which is what showNext and showPrevious move between.
     */
    private val magicLinkSentView = LayoutInflater.from(context).inflate(AppResources.layout.magic_link_sent_item, null) as MagicLinkSentView
    private val signUpMetrics = SignUpMetrics(DefaultMetrics())

    /**
     * Kept so showSnackbar can dismiss the one already on screen before showing a new one.
     */
    private var currentSnackbar: Snackbar? = null

    private fun emailMagicLink(email: String, isResend: Boolean) {
        interactor.sendMagicLinkEmail(
            email,
            context.getString(AppResources.string.app_id).toInt(),
            isResend
        )
    }

    /**
     * Must run only once per view, because adding the same child to a ViewGroup a second time
     * throws; setInviteView is its only caller here.
     */
    private fun initViewSwitcher() {
        magicLinkSentView.setListener(this)
        binding.close.setOnClickListener {
            CloseGuideInviteEvent().post()
        }
        binding.inviteOnlyViewSwitcher.addView(inviteView)
        binding.inviteOnlyViewSwitcher.addView(magicLinkSentView)
    }

    private fun setInteractor(spaceUid: String, guideId: Int) {
        // A new API client is built on each call, scoped to the given space and guide.
        interactor = InviteViewInteractor(
            RetrofitProvider.newBuilderApi(AttendanceApi::class.java),
            this,
            GuideAccessManager.get(),
            spaceUid,
            guideId
        )
    }

    fun focusEmailField() {
        inviteView.focusEmailField()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister in onDetachedFromWindow so events reach this view only while
        // it is attached.
        EventBus.getDefault().register(this)
    }

    override fun onContinueClicked(email: String) {
        interactor.verifyEmailAddress(email)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode makes the handler run on the UI thread, which the view switcher call needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(mlie: MagicLinkInvalidEvent) {
        onMagicLinkInvalid()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.close.setColorFilter(AppThemeUtil.getColor(context, AppResources.color.app_bgd_icon_primary))
        setBackgroundColor(AppThemeUtil.getColor(context, AppResources.color.app_bgd))
    }

    fun onMagicLinkInvalid() {
        // When the invite view is already showing this does nothing, so repeated invalid-link
        // events are harmless.
        if (binding.inviteOnlyViewSwitcher.currentView == magicLinkSentView) {
            binding.inviteOnlyViewSwitcher.showPrevious()
        }
    }

    override fun onResendInviteClicked(email: String) {
        emailMagicLink(email, true)
    }

    override fun onSendInviteBadData() {
        inviteView.setLoadingDone()
        showSnackbar(AppResources.string.INVITE_VIEW_RESEND_INVITE_BAD_DATA)
    }

    /**
     * A resend keeps the current page and only shows a snackbar; a first send sets the email
     * before showNext so the sent view shows the right address.
     */
    override fun onSendInviteSucess(email: String, guideId: Int, spaceUid: String, isResend: Boolean) {
        signUpMetrics.onMagicLinkRequested(
            SignUpMetrics.SignUpFlow.INVITE,
            guideId,
            spaceUid,
        )
        inviteView.setLoadingDone()
        if (isResend) {
            showSnackbar(AppResources.string.MAGIC_LINK_EMAIL_RESEND_SNACKBAR_MSG)
        } else {
            magicLinkSentView.setEmail(email)
            binding.inviteOnlyViewSwitcher.showNext()
        }
    }

    override fun onSendInviteUnknownFailure() {
        inviteView.setLoadingDone()
        showSnackbar(AppResources.string.INVITE_VIEW_RESEND_INVITE_UNKNOWN_FAILURE)
    }

    override fun onSignInManuallyButtonClicked(email: String) {
        listener.startManualLogin(email)
    }

    override fun onUserNotOnWhitelist() {
        inviteView.setLoadingDone()
        showSnackbar(AppResources.string.INVITE_VIEW_USER_NOT_ON_WHITELIST)
    }

    override fun onUserNotVerified() {
        // The listener is told first, then the invite view switches to its not-verified state.
        listener.onUserNotAuthed()
        inviteView.setUserNotVerified()
    }

    override fun onUserOnWhitelist(email: String) {
        // Manual sign-in is enabled on the sent view before any email is sent, and any signed-in
        // user is signed out before the link is requested.
        magicLinkSentView.setManualLoginAllowed()
        if (GlobalsUtil.CURRENT_USER != null) {
            AppStateUtil.onUserSignedOut(context)
        }
        emailMagicLink(email, false)
    }

    override fun onUserVerificationError() {
        // The dialog's only button dismisses it and then finishes through the listener, so the
        // user cannot continue past a failed verification.
        AlertDialog.Builder(context)
            .setMessage(AppResources.string.UNABLE_TO_VERIFY_GUIDE_ACCESS)
            .setPositiveButton(AppResources.string.DONE) { dialog, which ->
                dialog.dismiss()
                listener.finish()
            }
            .show()
    }

    override fun onUserVerified() {
        listener.onInvitedUserAuthed()
    }

    override fun onUserWhitelistBadData() {
        inviteView.setLoadingDone()
        showSnackbar(AppResources.string.INVITE_VIEW_WHITELIST_BAD_DATA)
    }

    override fun onUserWhitelistUnknownError() {
        inviteView.setLoadingDone()
        showSnackbar(AppResources.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
    }

    fun setCloseButtonVisible(shouldShow: Boolean) {
        val visibility: Int

        // A standalone build always hides the button, whatever shouldShow says; INVISIBLE keeps
        // its layout space, unlike GONE.
        if (Build.isStandalone(context)) {
            visibility = View.INVISIBLE
        } else {
            visibility = if (shouldShow) View.VISIBLE else View.INVISIBLE
        }

        binding.close.visibility = visibility

    }

    /**
     * The invite view must be stored before setInteractor and initViewSwitcher run, and the
     * interactor must exist before getGuideId is read for the flow metric.
     */
    fun setInviteView(inviteView: InviteView, spaceUid: String, guide: HomeGuide) {
        this.inviteView = inviteView
        inviteView.setGuide(guide)
        this.inviteView.setListener(this)
        setInteractor(spaceUid, guide.getId())
        signUpMetrics.onFlowInitiated(
            SignUpMetrics.SignUpFlow.INVITE,
            guideId = interactor.getGuideId(),
        )
        initViewSwitcher()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun showSnackbar(@StringRes error: Int) {
        // Only one snackbar is ever shown at a time; the previous one is dismissed before it is
        // replaced.
        currentSnackbar?.dismiss()
        currentSnackbar = Snackbar.make(this, context.getString(error), Snackbar.LENGTH_LONG)
        SnackbarThemeUtil.themeSnackbar(context, currentSnackbar)
        currentSnackbar!!.show()
    }

    fun verifyUser() {
        // With no signed-in user, no request is made: the listener is told and the invite view
        // shows its logged-out state.
        if (GlobalsUtil.CURRENT_USER != null) {
            interactor.verifyUser(GlobalsUtil.CURRENT_USER)
        } else {
            listener.onUserNotAuthed()
            inviteView.setUserLoggedOut()
        }
    }
}
