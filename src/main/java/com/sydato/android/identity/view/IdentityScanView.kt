/*
 * A camera page that scans QR codes and shows the result. It first checks for camera permission:
 * without it, a permission overlay is shown; with it, the camera starts. An identity scan pauses
 * scanning. If `loggedIn` is set, a connection card springs up over a dimmed overlay; otherwise a
 * login dialog appears and resumes scanning when it closes. Closing the card springs it back below
 * its rest position and resumes scanning after a delay. The permission result arrives through an
 * observer registered on the host activity, so the context must be both an `ObservableActivity`
 * and an `Activity`.
 */
package com.sydato.android.identity.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ViewIdentityScanBinding
import com.sydato.android.identity.util.LoginRequiredDialogBuilder
import com.sydato.android.qrscanner.QRScannerView
import com.sydato.android.util.PermissionsUtil
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.ui.util.LayoutUtil
import com.sydato.util.DisplayUtil

class IdentityScanView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs), IdentityStackViewPager.IdentityPage, QRScannerView.Listener {

    private val binding: ViewIdentityScanBinding = ViewIdentityScanBinding
        .inflate(LayoutInflater.from(context), this)

    private val observer = Observer()

    /**
     * Set by the owner of this view; `showScanResult` reads it to choose between showing the card
     * and showing the login dialog.
     */
    var loggedIn = false

    private var cardAnim: SpringAnimation? = null
    private var overlayAnim: SpringAnimation? = null
    /**
     * True from the start of a hide animation until both springs end, so repeated taps on the
     * close button or the overlay do not restart the hide.
     */
    private var hiding = false

    /**
     * This cast throws if the hosting context is not an `ObservableActivity`.
     */
    init {
        (context as ObservableActivity).activityObservable.register(observer)
    }

    /**
     * The title, close and flash buttons take the status bar height as their top margin, and the
     * scanner gets the same top inset.
     */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        addWindowInsets(binding.scanTitle, insets, 0)
        addWindowInsets(binding.scanClose, insets, 0)
        addWindowInsets(binding.toggleFlashBtn, insets, 0)
        binding.scannerView.setInsetTop(insets.systemWindowInsetTop)

        return super.onApplyWindowInsets(insets)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding.scannerView.setListener(this)

        observer.onResume()

        binding.scanClose.setOnClickListener {
            (context as Activity).finish()
        }

        binding.permissionOverlay.setTitle(resources.getString(AppResources.string.CAMERA_PERMISSION_SCANNER_MESSAGE,
                resources.getString(AppResources.string.application_name)))
        binding.permissionOverlay.button.setOnClickListener { requestCameraPermission() }

        binding.overlay.connectionCard.setOnCloseListener { hideScanResult() }

        binding.connectionOverlay.setOnClickListener { hideScanResult() }

        binding.toggleFlashBtn.setOnClickListener { toggleFlash() }


        // defers set translation until card height is known after layout
        LayoutUtil.afterLayout(this) { hideResultView() }
    }

    /**
     * Permission is checked again each time the page is shown, because it can change while the
     * page is hidden; the analytics event fires on every show.
     */
    override fun onPageVisible() {
        if (!PermissionsUtil.hasCameraPermission(context)) {
            binding.permissionOverlay.visibility = VISIBLE
        } else {
            binding.permissionOverlay.visibility = GONE
            startCamera()
        }

        fireMetricsEvent()
    }

    override fun onPageHidden() {
        stopCamera()
    }

    /**
     * Scanning is paused and not resumed here, so the scanner stays idle while the launched
     * activity is in front.
     */
    override fun onIntentScanned(intent: Intent) {
        binding.scannerView.setScanning(false)
        context.startActivity(intent)
    }

    override fun onIdentityScanned(result: IdentityScanResult) {
        binding.scannerView.setScanning(false)
        showScanResult(result)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun setGuide(guide: Guide) {
        binding.overlay.connectionCard.setGuide(guide)
    }

    fun setInsetBottom(insetBottom: Int) {
        binding.scannerView.setInsetBottom(insetBottom)
    }

    /**
     * Assigns rather than adds to `topMargin`, so repeated inset passes do not stack; with px 0
     * and a 63 px inset, the margin is 63.
     */
    private fun addWindowInsets(view: View, insets: WindowInsets, px: Int) {
        (view.layoutParams as LayoutParams).apply {
            topMargin = px + insets.systemWindowInsetTop
        }.let { view.layoutParams = it }
    }

    private fun requestCameraPermission() {
        ActivityCompat.requestPermissions(context as Activity,
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_PERMISSION_REQUEST_CODE)
    }

    private fun startCamera() {
        binding.scannerView.startCamera()
        binding.scannerView.setScanning(true)
    }

    private fun stopCamera() {
        binding.scannerView.stopCamera()
        binding.scannerView.setScanning(false)
    }

    /**
     * If the user is not logged in, the card is never filled, and the dialog callback turns
     * scanning back on.
     */
    private fun showScanResult(scanResult: IdentityScanResult) {
        binding.scannerView.setScanning(false)

        if (loggedIn) {
            binding.overlay.connectionCard.setScanResult(scanResult)
            animateCard(true)
        } else {
            LoginRequiredDialogBuilder(context) {
                binding.scannerView.setScanning(true)
            }.show()
        }
    }

    /**
     * The `hiding` guard drops calls made while a hide is running; scanning resumes 500 ms after
     * both springs settle.
     */
    private fun hideScanResult() {
        if (!hiding) {
            animateCard(false, 500L) {
                binding.scannerView.setScanning(true)
            }
        }
    }

    private fun hideResultView() {
        binding.overlay.connectionCard.translationY = getCardMaxTranslationY()
    }

    /**
     * The distance that moves the card fully out of view: a 300 px card with 16 px top and bottom
     * margins gives 332 px.
     */
    private fun getCardMaxTranslationY(): Float {
        val marginLayoutParams = binding.overlay.connectionCard.layoutParams as MarginLayoutParams
        return binding.overlay.connectionCard.height + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin.toFloat()
    }

    private fun toggleFlash() {
        binding.scannerView.toggleFlash()
    }

    /**
     * `state` true shows the card and false hides it; `action` runs once, after `delay`, when both
     * springs have ended.
     */
    private fun animateCard(state: Boolean, delay: Long = 0, action: () -> Unit = {}) {
        // Cancelling a running spring calls its end listeners with `canceled` true, so the
        // previous run's listeners still count down.
        cardAnim?.cancel()
        cardAnim = null

        overlayAnim?.cancel()
        overlayAnim = null

        if (!state) hiding = true
        val endY = if (state) 0f else getCardMaxTranslationY()
        val endAlpha = if (state) 0.5f else 0f
        // The card may bounce up to 20 dp above its rest position, for example -60 px at density
        // 3, and never sinks below the fully hidden offset.
        val minY = -DisplayUtil.dpToPx(context, 20).toFloat()
        val maxY = getCardMaxTranslationY()

        cardAnim = SpringAnimation(binding.overlay.connectionCard, DynamicAnimation.TRANSLATION_Y, endY).apply {
            spring = SpringForce().apply {
                finalPosition = endY
                dampingRatio = SpringForce.DAMPING_RATIO_LOW_BOUNCY
                stiffness = SpringForce.STIFFNESS_LOW
            }
            setMinValue(minY)
            setMaxValue(maxY)
        }

        overlayAnim = SpringAnimation(binding.connectionOverlay, DynamicAnimation.ALPHA, endAlpha).apply {
            spring = SpringForce().apply {
                finalPosition = endAlpha
                dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
                stiffness = SpringForce.STIFFNESS_LOW
            }
            // Overlay alpha is clamped to the range 0 to 0.5, so the dim never exceeds half
            // opacity.
            setMaxValue(0.5f)
            setMinValue(0f)
            // The overlay is removed from layout only at the end of a hide; a show leaves it
            // visible.
            addEndListener { _, _, _, _ ->
                if (!state) binding.connectionOverlay.visibility = GONE
            }
        }

        // Made visible in both directions, so a hide can fade out from the current alpha.
        binding.connectionOverlay.visibility = VISIBLE

        MultiEndListener(action, delay).attachToAnimators(cardAnim!!, overlayAnim!!)
        // A second listener clears `hiding` only after a hide, once both springs have ended.
        if (!state) MultiEndListener({ hiding = false }).attachToAnimators(cardAnim!!, overlayAnim!!)

        cardAnim?.start()
        overlayAnim?.start()
    }

    private fun fireMetricsEvent() {
        AnalyticsTrackerUtil.trackEvent(
            TrackerEventBuilder()
                .setEvent("ScannerViewed")
                .build()
        )
    }

    /**
     * Counts down one step per ended animation and runs `onEnd` when the count reaches zero; a
     * delayed run is posted through this view's handler.
     */
    inner class MultiEndListener(val onEnd: () -> Unit, val delayMs: Long = 0) : DynamicAnimation.OnAnimationEndListener {
        var count = 0

        fun attachToAnimators(vararg animations: DynamicAnimation<*>) {
            // The count is reset on each attach; with two animators, the first end leaves 1 and
            // the second reaches 0 and fires.
            count = animations.size
            animations.forEach {
                it.addEndListener(this)
            }
        }

        override fun onAnimationEnd(
            animation: DynamicAnimation<out DynamicAnimation<*>>?,
            canceled: Boolean,
            value: Float,
            velocity: Float
        ) {
            // Pre-decrement: any further ends push the count below zero, so `onEnd` runs at most
            // once per attach.
            if (--count == 0) {
                if (delayMs == 0L) {
                    onEnd()
                } else {
                    handler.postDelayed({ onEnd() }, delayMs)
                }
            }
        }
    }

    /**
     * Receives permission results forwarded by the host activity.
     */
    inner class Observer : ActivityDelegate.Observer() {
        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ) {
            // `takeIf` yields null for other request codes, which skips the block; if permission
            // is denied, the permission overlay stays visible.
            requestCode.takeIf { requestCode == CAMERA_PERMISSION_REQUEST_CODE }?.run {
                if (PermissionsUtil.requestedPermissionGranted(grantResults)) {
                    binding.permissionOverlay.visibility = GONE
                    startCamera()
                }
            }
        }
    }

    companion object {
        private const val CAMERA_PERMISSION_REQUEST_CODE = 10
    }
}
