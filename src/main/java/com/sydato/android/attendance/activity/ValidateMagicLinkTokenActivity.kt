/*
 * Validates a magic-link token passed in the launching intent and routes the user according to the
 * server's answer. The presenter performs the check and calls back onTokenValid, onTokenInvalid or
 * onTokenFailureUnknown. A valid token either signs the user in directly or, when a password
 * change is required, first goes through the terms screen, after which onActivityResult opens the
 * stored link. An invalid token posts a sticky event for a subscriber such as InviteActivity and
 * opens the guide's deep link.
 */
package com.sydato.android.attendance.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.sydato.analytics.DefaultMetrics
import com.sydato.android.attendance.event.MagicLinkInvalidEvent
import com.sydato.android.attendance.model.ValidateMagicLinkTokenResponse
import com.sydato.android.attendance.presenter.ValidateMagicLinkPresenter
import com.sydato.android.attendance.util.AttendanceApi
import com.sydato.android.databinding.ViewValidateTokenBinding
import com.sydato.android.registration.SignUpMetrics
import com.sydato.android.registration.TermsAgreementActivity
import com.sydato.android.registration.create_user.CompleteCreateUserActivity
import com.sydato.android.util.AppStateUtil
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.util.router.UriLauncher

class ValidateMagicLinkTokenActivity : GuidebookActivity(), ValidateMagicLinkPresenter.Listener {

    /**
     * The link is kept in this field across the terms-agreement round trip so that
     * onActivityResult can open it.
     */
    private var gbUrl: String? = null
    lateinit var presenter: ValidateMagicLinkPresenter
    private val signUpMetrics =
        SignUpMetrics(DefaultMetrics())
    private lateinit var binding: ViewValidateTokenBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ViewValidateTokenBinding.inflate(layoutInflater)
        val root: View = binding.root
        setContentView(root)

        val token = intent.extras?.getString(TOKEN_EXTRA_KEY)
        val api = RetrofitProvider.newBuilderApi(AttendanceApi::class.java)

        presenter = ValidateMagicLinkPresenter(api, this)

        // Without a token, no validation starts and the screen stays as it is.
        if (token != null) {
            presenter.validateToken(token)
        }
    }

    override fun onTokenFailureUnknown() {
        // An unknown failure only hides the progress bar, and the screen stays open.
        setProgressBarVisible(false)
    }

    override fun onTokenInvalid(guideId: Int, spaceUid: String) {
        setProgressBarVisible(false)
        // The event is sticky, so a screen that registers after this one finishes still receives
        // it.
        finish()
        MagicLinkInvalidEvent().postSticky()
        UriLauncher.launchFromDeepLink("gb://space/$spaceUid/guide/$guideId", this)
    }

    override fun onTokenValid(userData: ValidateMagicLinkTokenResponse) {
        setProgressBarVisible(false)

        gbUrl = userData.gbUrl
        signUpMetrics.onMagicLinkUsed(userData.user.id, userData.user.legacyUserId, userData.gbUrl)

        // When a password change is required, sign-in is left to the terms and create-user
        // screens, and this activity waits for their result under request code 30.
        if (userData.user.isChangePasswordRequired) {
            val invite = CompleteCreateUserActivity.makeIntentInvite(this, userData.user, userData.jwt)
            invite.putExtra("LaunchedFromDeepLink", isLaunchedFromDeepLink)

            TermsAgreementActivity.startForResult(this, invite, 30, SignUpMetrics.SignUpFlow.INVITE)
        } else {
            AppStateUtil.onUserSignedIn(userData.jwt, userData.user, this)
            signUpMetrics.onUserLoggedIn(SignUpMetrics.SignUpFlow.INVITE)
            launchGbUrlIfNeeded(gbUrl)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any successful result opens the stored link. The activity finishes whatever the result.
        if (resultCode == RESULT_OK) {
            launchGbUrlIfNeeded(gbUrl)
        }

        super.onActivityResult(requestCode, resultCode, data)
        finish()
    }

    private fun launchGbUrlIfNeeded(gbUrl: String?) {
        // Both null and empty links are skipped.
        if (gbUrl != null && gbUrl.isNotEmpty()) {
            UriLauncher.launchFromDeepLink(gbUrl, this)
        }
    }

    private fun setProgressBarVisible(visible: Boolean) {
        val progressBar = binding.progress
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        private const val TOKEN_EXTRA_KEY = "token"

        @JvmStatic
        fun makeIntent(context: Context, token: String): Intent {
            val intent = Intent(context, ValidateMagicLinkTokenActivity::class.java)
            intent.putExtra(TOKEN_EXTRA_KEY, token)
            return intent
        }
    }
}
