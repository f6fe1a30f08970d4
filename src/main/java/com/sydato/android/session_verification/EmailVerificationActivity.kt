/*
 * Lets a guide check in an attendee for a session by typing the attendee's email address. The
 * activity builds a SessionVerificationPresenter with an EmailUseCase wrapping itself, and
 * submitEmail forwards each validated address to it. The EmailUseCase.View overrides below show
 * loading, lock or unlock input, set the scrim, clear the field and report errors. Two
 * verification cards are handed to the presenter, which receives their visibility changes and the
 * manual card's actions. While resumed, the activity listens for permission changes and closes
 * itself if the attendee-verification permission is revoked.
 */
package com.sydato.android.session_verification

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.admin.PermissionedGuideActivity
import com.sydato.android.databinding.ActivityEmailVerificationBinding
import com.sydato.android.session_verification.presenter.AttendanceVerificationMetricsImpl
import com.sydato.android.session_verification.presenter.EmailUseCase
import com.sydato.android.session_verification.presenter.SessionVerificationPresenter
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.android.util.AccountUtil
import com.sydato.android.util.onImeAction
import com.sydato.models.GBPermission
import com.sydato.permissions.PermissionManager
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.util.KeyboardUtil
import com.sydato.util.Util
import com.sydato.util.view.afterLayout

class EmailVerificationActivity : PermissionedGuideActivity(), EmailUseCase.View,
    PermissionManager.PermissionListener {

    private lateinit var binding: ActivityEmailVerificationBinding
    private lateinit var presenter: SessionVerificationPresenter

    /**
     * Registration happens only while resumed and is paired with removal in onPause, so permission
     * callbacks are not delivered to a paused activity.
     */
    override fun onResume() {
        super.onResume()
        PermissionManager.getInstance().addPermissionListener(
            this,
            productIdentifier,
            GBPermission.GUIDE_VERIFY_ATTENDEE
        )
    }

    override fun onPause() {
        super.onPause()
        PermissionManager.getInstance().removePermissionListener(this)
    }

    /**
     * Only the loss of GUIDE_VERIFY_ATTENDEE matters here; a grant, or a change to any other
     * permission, is ignored.
     */
    override fun onPermissionChanged(permission: GBPermission, hasAccess: Boolean) {
        if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && !hasAccess) {
            // If show() returns false, the activity finishes at once; otherwise finish is handed
            // to the dialog as its callback.
            if (!GuidePermissionRevokedDialogBuilder(this, guide, this::finish).show()) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityEmailVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The session id comes from the intent extras under the EXTRA_SESSION_ID key.
        val sessionId = Util.getLong(EXTRA_SESSION_ID, intent.extras)
        // Email verification plays no sound and gives no vibration
        val silentFeedback = object : SessionVerificationPresenter.Feedback {
            override fun onSuccess() {
            }

            override fun onFailure() {
            }
        }
        binding.addRecordAction.setOnClickListener {
            submitEmail()
        }

        binding.userEmail.onImeAction(EditorInfo.IME_ACTION_DONE) {
            submitEmail()
        }

        // The button starts disabled and dimmed to 0.7 alpha, the same state onTextChanged sets
        // for an invalid address, until an edit validates the text.
        binding.addRecordAction.isEnabled = false
        binding.addRecordAction.alpha = 0.7f
        binding.userEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // not implemented
            }

            // The whole field is re-validated on every edit, so typing a valid address enables the
            // button and deleting a character back to an invalid one disables it again.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (validateEmail()) {
                    binding.addRecordAction.alpha = 1f
                    binding.addRecordAction.isEnabled = true
                } else {
                    binding.addRecordAction.alpha = 0.7f
                    binding.addRecordAction.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // not implemented
            }
        })

        // The single silent object serves as both the feedback and the action listener, so both
        // receive no-op calls.
        presenter = SessionVerificationPresenter(
            emailUseCase = EmailUseCase(this),
            api = RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java),
            spaceUid = spaceUid,
            productIdentifier = productIdentifier,
            sessionId = sessionId,
            feedbackListener = silentFeedback,
            actionListener = silentFeedback,
            metrics = AttendanceVerificationMetricsImpl()
        )

        presenter.setAutomaticVerificationCard(binding.automaticVerificationCard)
        presenter.setManualVerificationCard(binding.viewSessionScanCardManual.manualVerificationCard)

        // After layout, each card is moved down by its own height plus margins, shifting it from
        // its laid-out position.
        binding.automaticVerificationCard.afterLayout {
            binding.automaticVerificationCard.translationY =
                binding.automaticVerificationCard.heightWithMargin
        }
        binding.viewSessionScanCardManual.manualVerificationCard.afterLayout {
            binding.viewSessionScanCardManual.manualVerificationCard.translationY =
                binding.viewSessionScanCardManual.manualVerificationCard.heightWithMargin
        }

        binding.automaticVerificationCard.visibilityListener = (presenter.automaticVerificationCardVisibilityListener)
        binding.viewSessionScanCardManual.manualVerificationCard.visibilityListener = (
            presenter.manualVerificationCardVisibilityListener
        )
        binding.viewSessionScanCardManual.manualVerificationCard.actionListener = (presenter)
    }

    /**
     * Both the button and the keyboard Done action land here. Validation is repeated because Done
     * can fire while the button is disabled.
     */
    private fun submitEmail() {
        if (validateEmail()) {
            KeyboardUtil.hideKeyboard(this)
            val email = binding.userEmail.text.toString()
            presenter.onEmailSubmitted(email)
        } else {
            Snackbar.make(
                binding.activityEmailVerification,
                R.string.ENTER_VALID_EMAIL,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    override fun startLoading() {
        binding.addRecordAction.setLoading(true, true)
    }

    override fun stopLoading() {
        binding.addRecordAction.setLoading(false, true)
    }

    /**
     * The field and the button are both disabled, so the address can be neither edited nor
     * resubmitted while a request is pending.
     */
    override fun blockNewRequests() {
        binding.addRecordAction.isEnabled = false
        binding.userEmail.isEnabled = false
    }

    override fun allowNewRequests() {
        binding.addRecordAction.isEnabled = true
        binding.userEmail.isEnabled = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * At exactly zero alpha the scrim is set to GONE so it takes no part in layout. Any other
     * value, for example 0.3, makes it visible.
     */
    override fun setScrimAlpha(alpha: Float) {
        binding.scrim.alpha = alpha
        if (alpha == 0f) {
            binding.scrim.visibility = android.view.View.GONE
        } else {
            binding.scrim.visibility = android.view.View.VISIBLE
        }
    }

    /**
     * Emptying the text fires the TextWatcher, so the button's enabled state and alpha are
     * recomputed.
     */
    override fun clearEmail() {
        binding.userEmail.text = null
    }

    override fun onUnknownError() {
        Snackbar.make(
            binding.activityEmailVerification,
            R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN,
            Snackbar.LENGTH_SHORT
        ).show()
    }

    /**
     * This message uses LENGTH_LONG, unlike the short snackbars for invalid input and unknown
     * errors.
     */
    override fun onUserDoesNotExist() {
        Snackbar.make(
            binding.activityEmailVerification,
            R.string.NO_ATTENDEE_FOUND_WITH_THIS_EMAIL,
            Snackbar.LENGTH_LONG
        ).show()
    }

    /**
     * The current text is read on each call, so the watcher and submitEmail always check the
     * latest input.
     */
    private fun validateEmail(): Boolean {
        val email = binding.userEmail.text.toString()
        return AccountUtil.validateEmail(email)
    }

    companion object {
        /**
         * This is the intent extra key that onCreate uses to read the session id.
         */
        private const val EXTRA_SESSION_ID = "sessionId"
    }
}
