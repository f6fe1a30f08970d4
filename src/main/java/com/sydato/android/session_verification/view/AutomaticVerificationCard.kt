/*
 * A swipeable card view that shows a scanned attendee's avatar, name, subtitle and attendance
 * icon, and slides in and out along the Y axis with spring animations. The presenter drives it
 * through the View interface: it fills in content, switches gestures on or off and asks it to show
 * or hide. In return, the card reports enter completion, hides, flings and visibility progress
 * back to the presenter through the contract methods. Dragging sets translationY directly, while
 * flings and hides spring it to heightWithMargin and show springs it back to zero. Each new spring
 * cancels the previous one, and a cancelled spring skips its end callbacks.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ViewSessionScanCardAutomaticBinding
import com.sydato.android.session_verification.presenter.AutomaticVerificationCardPresenter
import com.sydato.android.session_verification.presenter.AutomaticVerificationCardPresenterContract
import com.sydato.common.presenter_utils.AndroidHandler
import com.sydato.common.presenter_utils.ResourceStrings
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.ui.themeable.ChameleonGBCardView
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.math.clamp

class AutomaticVerificationCard(
        context: Context,
        attrs: AttributeSet?,
        val presenter: AutomaticVerificationCardPresenter
) : ChameleonGBCardView(context, attrs), AutomaticVerificationCardPresenter.View, AutomaticVerificationCardPresenterContract {

    /**
     * The two-argument constructor, used when inflating from XML, builds its own presenter through
     * makePresenter.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, makePresenter(context))

    private val binding = ViewSessionScanCardAutomaticBinding.inflate(LayoutInflater.from(context), this)
    private var springAnimation: SpringAnimation? = null
    /**
     * Touch events are ignored until the presenter enables gestures.
     */
    private var enableGestures = false

    var visibilityListener: ScanCardVisibilityListener?
        get() = presenter.cardVisibilityListener
        set(value) { presenter.cardVisibilityListener = value }

    /**
     * Card height including its bottom margin, i.e. the distance it travels to be fully hidden.
     */
    val heightWithMargin: Float
        get() {
            // Requires the parent to supply margin layout params, or the cast throws.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            return (height + params.bottomMargin).toFloat()
        }

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(start: MotionEvent?, current: MotionEvent, distX: Float, distY: Float): Boolean {
            val startY = start?.rawY ?: 0F
            val currentY = current.rawY
            // The offset is measured from the gesture's first down point and clamped so the card
            // only moves downward, at most until it is fully hidden. For example, with
            // heightWithMargin 200 and a finger moved 50 down, translationY is 50 and progress is
            // 0.75; a null start counts as 0.
            translationY = clamp(currentY - startY, 0F, heightWithMargin)

            val progress = 1F - (translationY / heightWithMargin)
            onVisibilityChanged(progress)

            // Dragging all the way to the clamp limit counts as a user-initiated hide.
            if (translationY == heightWithMargin) {
                onHidden(true)
            }

            return true
        }

        // Any fling hides the card, and its vertical velocity becomes the spring's start velocity.
        override fun onFling(start: MotionEvent?, end: MotionEvent, velX: Float, velY: Float): Boolean {
            onUserFling()
            hide(velY)
            return true
        }

        // This one is here because `onFling` does not get called if you don't do this.
        override fun onDown(end: MotionEvent) = true
    }

    private val gestureDetector = GestureDetector(context, gestureListener)

    init {
        presenter.setView(this)
    }

    /**
     * This public hide goes through the presenter instead of animating directly.
     */
    override fun hide(onComplete: () -> Unit) {
        presenter.hide(onComplete)
    }

    override fun setAttendanceIcon(attending: Boolean) {
        val iconRes = if (attending) AppResources.drawable.ic_check_encircled_filled_24 else AppResources.drawable.ic_cancel_encircled_filled_24
        binding.attendanceIndicator.setImageResource(iconRes)

        val color = AppThemeUtil.getColor(
                context,
                if (attending) AppResources.color.scan_success_green
                else AppResources.color.scan_error_red
        )

        binding.attendanceIndicator.imageTintList = ColorStateList.valueOf(color)
    }

    override fun setAvatar(user: ScanAttendeeUser) {
        binding.scannedUserAvatar.scanAttendeeUser = user
    }

    override fun setGesturesEnabled(enableGestures: Boolean) {
        this.enableGestures = enableGestures
    }

    override fun setName(title: CharSequence) {
        binding.scannedUserName.text = title
    }

    override fun setSubtitle(subtitle: CharSequence) {
        binding.scanCardSubtitle.text = subtitle
    }

    /**
     * With gestures disabled, returning false lets the touch reach views behind the card.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (enableGestures) {
            gestureDetector.onTouchEvent(event)
        } else false
    }

    override fun show(response: ScanAttendeeResponse) {
        presenter.show(response)
    }

    override fun show() {
        springAnimation?.cancel()
        // Springs translationY to 0, the fully shown position; a damping ratio of 0.75 lets it
        // overshoot slightly.
        springAnimation = SpringAnimation(this, SpringAnimation.TRANSLATION_Y, 0F)

        val springForce = SpringForce()
        springForce.finalPosition = 0F
        springForce.dampingRatio = 0.75F
        springForce.stiffness = 700F

        springAnimation!!.spring = springForce

        // Progress is 1 at rest and 0 at heightWithMargin. The clamp handles overshoot: a value of
        // -10 with height 200 gives 1.05, which becomes 1.
        springAnimation!!.addUpdateListener {
            _, value: Float, _ ->
            onVisibilityChanged(clamp(1F - (value / heightWithMargin), 0F, 1F))
        }
        // Reports enter completion only when the spring settles without being cancelled by a hide
        // or another show.
        springAnimation!!.addEndListener { _, canceled, _, _ ->
            if (!canceled) onEnterComplete()
        }

        springAnimation!!.start()
    }

    /**
     * userInitiated is not used here; these hides start from zero velocity and end by reporting
     * onHidden(false).
     */
    override fun hide(userInitiated: Boolean, onComplete: () -> Unit) {
        hide(0F, onComplete)
    }

    private fun hide(startVelocity: Float = 0F, onComplete: () -> Unit = {}) {
        springAnimation?.cancel()
        springAnimation = SpringAnimation(this, SpringAnimation.TRANSLATION_Y, heightWithMargin)

        val springForce = SpringForce()
        springForce.finalPosition = heightWithMargin
        // A damping ratio of 1 stops the card from bouncing back into view at the end of the hide.
        springForce.dampingRatio = 1F
        springForce.stiffness = 700F

        springAnimation!!.spring = springForce
        // Fling velocity, in pixels per second, carries into the spring, so a fast downward flick
        // reaches the hidden position sooner.
        springAnimation!!.setStartVelocity(startVelocity)

        springAnimation!!.addUpdateListener {
            _, value: Float, _ ->
            onVisibilityChanged(1F - clamp(value / heightWithMargin, 0F, 1F))
        }
        // On natural completion, the caller's onComplete runs first, then the presenter is told
        // about a non-user hide, even when a fling started it.
        springAnimation!!.addEndListener { _, canceled, _, _ ->
            if (!canceled) {
                onComplete()
                onHidden(false)
            }
        }

        springAnimation!!.start()
    }

    override fun onEnterComplete() {
        presenter.onEnterComplete()
    }

    override fun onHidden(userInitiated: Boolean) {
        presenter.onHidden(userInitiated)
    }

    override fun onUserFling() {
        presenter.onUserFling()
    }

    override fun onVisibilityChanged(progress: Float) {
        presenter.onVisibilityChanged(progress)
    }

    companion object {

        /**
         * Builds the presenter with resource-backed strings and a handler.
         */
        fun makePresenter(context: Context): AutomaticVerificationCardPresenter {
            val stringRes = ResourceStrings(context.resources)
            val handler = AndroidHandler()
            return AutomaticVerificationCardPresenter(stringRes, handler)
        }

    }

}
