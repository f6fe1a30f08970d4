/*
 * A full-screen identity page that shows the current user's scannable QR badge and profile details
 * from the state flows of IdentityMyCodeViewModel. The constructor inflates the binding, gets the
 * activity-scoped view model and starts three collectors on the host's lifecycle scope: one
 * toggles the wallet button, one shows errors as toasts, and one redraws the avatar, text rows and
 * QR bitmap. As an IdentityStackViewPager page, it forces window brightness to full while visible
 * and restores the saved value when hidden. A per-user, per-guide preference records whether the
 * personal-data disclaimer was dismissed, and the reveal waits for a layout pass.
 */
package com.sydato.android.identity.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.annotation.FloatRange
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.databinding.ViewIdentityMyCodeBinding
import com.sydato.android.identity.util.LogoType
import com.sydato.android.identity.viewmodel.IdentityMyCodeViewModel
import com.sydato.attendees.event.AttendeeDataUpdatedEvent
import com.sydato.models.User
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.util.ActionBarUtil
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.LayoutUtil
import kotlinx.coroutines.launch
import net.glxn.qrgen.android.QRCode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IdentityMyCodeView : ConstraintLayout, IdentityStackViewPager.IdentityPage {
    internal val binding: ViewIdentityMyCodeBinding
    private val viewModel: IdentityMyCodeViewModel
    private var guide: Guide? = null
    private val sharedPrefs: SharedPreferences
    /**
     * Prefix of the preference key; makeSharedPrefsKey appends the user id and the guide id to it.
     */
    private val sharedPrefsKey = "shouldShowIdentityPiiDisclaimer"
    /**
     * Becomes true only in onLayout; showDisclaimerViewIfNeeded relies on it so that view heights
     * are measured before they are used in offsets.
     */
    private var layoutRun = false
    /**
     * Holds the brightness captured in onPageVisible so onPageHidden can put it back; it starts at
     * full brightness.
     */
    private var lastBrightness = 1.0f

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding = ViewIdentityMyCodeBinding.inflate(LayoutInflater.from(context), this)
        setBackgroundColor(AppThemeUtil.getColor(getContext(), R.color.navbar_bgd))
        // The context must be a FragmentActivity, so every view in that activity gets the same
        // view model instance.
        this.viewModel = ViewModelProvider(context as FragmentActivity).get(IdentityMyCodeViewModel::class.java)
        this.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Shows the progress bar before any state arrives; from then on, the isLoading field of
        // each emitted uiState decides its visibility.
        setupViewModel()
        setupObservers()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Returns early in the layout editor preview, so theme lookups and listener wiring run
        // only in a real host.
        if (isInEditMode) {
            return
        }

        var bgColor = AppThemeUtil.getColor(getContext(), R.color.app_bgd)
        // Shifts the app background colour by 0.03 so the backing panel stands apart from app_bgd.
        bgColor = ColorUtil.lightenOrDarkenColorByAmount(bgColor, 0.03f, true)
        binding.backgroundView.setBackgroundColor(bgColor)
        ActionBarUtil.setBackButtonIcon(
            binding.myCodeToolbar,
            R.drawable.ic_cancel_24,
            R.color.navbar_icon_primary
        )
        binding.myCodeToolbar.setNavigationContentDescription(R.string.CLOSE)
        // Both the toolbar navigation icon and the close button finish the host activity.
        binding.myCodeToolbar.setNavigationOnClickListener { (context as Activity).finish() }
        binding.dismissPiiDisclaimer.setOnClickListener { hideDisclaimerView() }
        binding.myCodeClose.setOnClickListener {
            (context as Activity).finish()
        }
        binding.addToGoogleWalletButton.root.setOnClickListener {
            // The outcome of saving the pass can come back through onActivityResult, which
            // forwards to the same view model.
            viewModel.savePass(context)
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration while attached is paired with unregistration in onDetachedFromWindow, so
        // the bus holds no reference after detach.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        layoutRun = true
    }

    override fun onPageVisible() {
        // The value is saved before forcing 1.0; a negative value means the system default, and
        // restoring it gives control back to the system.
        this.lastBrightness = getScreenBrightness()
        setScreenBrightness(1.0f)
        fireMetricsEvent()
    }

    override fun onPageHidden() {
        setScreenBrightness(lastBrightness)
    }

    private fun fireMetricsEvent() {
        val metricsEvent = TrackerEventBuilder()
            .setEvent("MyCodeViewed")
            .build()
        AnalyticsTrackerUtil.trackEvent(metricsEvent)
    }

    private fun getScreenBrightness(): Float {
        return (context as Activity).window.attributes.screenBrightness
    }

    private fun hideDisclaimerView() {
        // Requires setGuide to have been called and a current user to be set; otherwise the
        // non-null assertions throw before any animation starts.
        setDisclaimerShown(guide!!, GlobalsUtil.CURRENT_USER!!)
        val viewHeight = binding.piiDisclaimerView.height.toFloat()
        val margin = (binding.piiDisclaimerView.layoutParams as MarginLayoutParams).topMargin
        // Moves the card above the top edge by its height plus its margin on both sides, e.g.
        // height 200 and margin 16 give -232.
        val translationY = -(viewHeight + margin * 2)
        val animatorSet = AnimatorSet()
        val disclaimerViewHideAnimator = ObjectAnimator.ofFloat(
            binding.piiDisclaimerView,
            "translationY",
            binding.piiDisclaimerView.translationY,
            translationY
        )
        val overlayHideAnimator = ObjectAnimator.ofFloat(binding.piiOverlay, "alpha", binding.piiOverlay.alpha, 0.0f)
        // Fading the mask from 1 to 0 uncovers the QR code as the disclaimer leaves.
        val qrMaskHideAnimator = ObjectAnimator.ofFloat(binding.qrMask, "alpha", 1.0f, 0.0f)
        animatorSet.playTogether(
            disclaimerViewHideAnimator,
            overlayHideAnimator,
            qrMaskHideAnimator
        )
        animatorSet.interpolator = AccelerateInterpolator()
        animatorSet.duration = 300
        animatorSet.start()
    }

    private fun makeSharedPrefsKey(guide: Guide, user: User): String {
        val sb = StringBuilder(sharedPrefsKey)
        // With user id 42 and guide id 7, the key is shouldShowIdentityPiiDisclaimer-42-7, so each
        // user and guide pair has its own flag.
        sb.append("-").append(user.id)
            .append("-").append(guide.guideId)
        return sb.toString()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AttendeeDataUpdatedEvent) {
    }


    private fun setDisclaimerShown(guide: Guide, user: User) {
        // Writing false makes shouldShowDisclaimerView return false on later visits; apply writes
        // to disk asynchronously.
        sharedPrefs.edit().putBoolean(makeSharedPrefsKey(guide, user), false).apply()
    }

    /**
     * Must be called before the disclaimer is dismissed, because hideDisclaimerView asserts the
     * guide is non-null.
     */
    fun setGuide(guide: Guide) {
        this.guide = guide
    }

    private fun setScreenBrightness(@FloatRange(from = 0.0, to = 1.0) brightness: Float) {
        val attributes = (context as Activity).window.attributes
        attributes.screenBrightness = brightness
        (context as Activity).window.attributes = attributes
    }

    private fun setupObservers() {
        val owner = context as LifecycleOwner

        // Launched from the constructor on the activity's lifecycle scope, so collection starts at
        // once and is cancelled when the activity is destroyed.
        owner.lifecycleScope.launch {
            viewModel.canUseGoogleWallet.collect {
                // The comparison with true also hides the button when the value is null.
                binding.addToGoogleWalletButton.root.visibility = if (it == true) View.VISIBLE else View.GONE
            }
        }

        owner.lifecycleScope.launch {
            viewModel.onErrorFlow.collect { error ->
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
            }
        }

        owner.lifecycleScope.launch {
            viewModel.uiState.collect { uiState ->
                when (uiState.logoType) {
                    LogoType.PROFILE_PICTURE -> {
                        binding.scanAvatarSquare.visibility = View.GONE
                        binding.scanAvatarCircle.visibility = View.VISIBLE
                        binding.scanAvatarCircleOutline.visibility = View.VISIBLE
                        binding.scanAvatarCircle.setUrl(uiState.logo, uiState.fullName)
                    }

                    LogoType.GUIDE_ICON -> {
                        binding.scanAvatarSquare.visibility = View.VISIBLE
                        binding.scanAvatarSquare.setUrl(uiState.logo)
                        binding.scanAvatarCircle.visibility = View.GONE
                        binding.scanAvatarCircleOutline.visibility = View.GONE
                    }

                    LogoType.SPACE_LOGO -> {
                        binding.scanAvatarSquare.visibility = View.GONE
                        binding.scanAvatarCircle.visibility = View.VISIBLE
                        binding.scanAvatarCircleOutline.visibility = View.VISIBLE
                        binding.scanAvatarCircle.setUrl(uiState.logo, uiState.fullName)
                    }

                    LogoType.NONE -> {
                        binding.scanAvatarSquare.visibility = View.GONE
                        binding.scanAvatarCircle.visibility = View.GONE
                        binding.scanAvatarCircleOutline.visibility = View.GONE
                    }
                }


                binding.scanName.text = uiState.fullName

                binding.scanCompany.text = uiState.company
                // An empty company, position or groups value hides its row instead of leaving a
                // blank line.
                binding.scanCompany.visibility = if (uiState.company.isEmpty()) View.GONE else View.VISIBLE

                binding.scanPosition.text = uiState.position
                binding.scanPosition.visibility = if (uiState.position.isEmpty()) View.GONE else View.VISIBLE

                binding.scanGroups.text = uiState.groups
                binding.groupsContainer.visibility = if (uiState.groups.isEmpty()) View.GONE else View.VISIBLE

                binding.progressBar.visibility = if (uiState.isLoading) View.VISIBLE else View.GONE

                // Every emission clears the QR mask and re-enables the wallet button.
                binding.qrMask.alpha = 0f
                binding.qrMask.visibility = View.INVISIBLE
                binding.addToGoogleWalletButton.root.isEnabled = true

                // The QR bitmap is a square as wide as the screen in pixels, e.g. 1080 by 1080 on
                // a 1080-pixel-wide display.
                val size = resources.displayMetrics.widthPixels
                val content = uiState.qrBadge

                // An empty badge leaves the previously set bitmap in place.
                if (content.isNotEmpty()) {
                    // Low error correction (about 7% recovery) and a zero quiet-zone margin keep
                    // the modules as large as possible within the given size.
                    val qrBitmap = QRCode.from(content).withErrorCorrection(ErrorCorrectionLevel.L).withHint(
                        EncodeHintType.MARGIN, 0
                    ).withSize(size, size).bitmap()
                    binding.qrCode.setImageBitmap(qrBitmap)
                }
            }
        }
    }

    private fun setupViewModel() {
        binding.progressBar.visibility = View.VISIBLE
    }

    private fun shouldShowDisclaimerView(guide: Guide?, user: User): Boolean {
        // Without a guide there is no key to check, so the disclaimer is never shown.
        return if (guide == null) {
            // Defaults to true when nothing is stored, so the first view for a user and guide pair
            // shows the disclaimer.
            false
        } else sharedPrefs.getBoolean(makeSharedPrefsKey(guide, user), true)
    }

    private fun showDisclaimerViewIfNeeded() {
        if (!layoutRun) {
            // Defers until after layout and calls itself again; on that second call layoutRun is
            // true and the method continues.
            LayoutUtil.afterLayout(this) { showDisclaimerViewIfNeeded() }
            return
        }
        val guide = this.guide
        val user = GlobalsUtil.CURRENT_USER!!
        if (shouldShowDisclaimerView(guide, user)) {
            // Starts the card hidden at the same offset that hideDisclaimerView animates to, so
            // showing and hiding mirror each other.
            binding.piiDisclaimerView.translationY = -(binding.piiDisclaimerView.height.toFloat() + (binding.piiDisclaimerView.layoutParams as MarginLayoutParams).topMargin * 2)
            binding.piiOverlay.alpha = 0f

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(
                    binding.piiDisclaimerView,
                    "translationY",
                    binding.piiDisclaimerView.translationY,
                    0.0f
                ),
                ObjectAnimator.ofFloat(binding.piiOverlay, "alpha", 0.0f, 0.3f)
            )
            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.duration = 300
            // The 500 ms delay lets the page settle before the card slides in over 300 ms.
            animatorSet.startDelay = 500

            animatorSet.start()

            // The mask covers the QR code at once and stays until the disclaimer is dismissed.
            binding.qrMask.alpha = 1.0f
            binding.qrMask.visibility = View.VISIBLE
        } else {
            // When no disclaimer is due, both the card and the overlay are removed from layout.
            binding.piiDisclaimerView.visibility = View.GONE
            binding.piiOverlay.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes every result to the view model, which decides from the request code whether the
        // result is relevant.
        viewModel.handleActivityResult(requestCode, resultCode, data)
    }
}
