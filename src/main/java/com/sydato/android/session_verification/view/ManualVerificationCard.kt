/*
 * Shows a scanned attendee on a bottom card for manual verification, and slides the card in and
 * out with spring animations. The view does little itself. Clicks, the two listener properties,
 * the scan response and the animation callbacks all go to the presenter, which calls back through
 * the View setters to fill the title, subtitle, avatar and action button. Each show or hide
 * cancels any running spring first. Both report how much of the card is on screen as a progress
 * from 0 to 1.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R as AppResources
import com.sydato.android.session_verification.presenter.ManualVerificationCardPresenter
import com.sydato.android.session_verification.presenter.ManualVerificationCardPresenterContract
import com.sydato.common.presenter_utils.ResourceStrings
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.ui.component.ComponentActionableUserCard
import com.sydato.util.math.clamp

internal class ManualVerificationCard(
    context: Context,
    attrs: AttributeSet?,
    val presenter: ManualVerificationCardPresenter,
) :
    ComponentActionableUserCard(context, attrs),
    ManualVerificationCardPresenter.View,
    ManualVerificationCardPresenterContract {
    /**
     * The spring that currently drives translationY. It is kept so the next show or hide can
     * cancel it before starting its own.
     */
    private var springAnimation: SpringAnimation? = null

    /**
     * Reads and writes go straight to the presenter, and the view keeps no copy.
     */
    var actionListener: ManualVerificationCardPresenter.ActionListener?
        get() = presenter.actionListener
        set(value) {
            presenter.actionListener = value
        }

    /**
     * The distance the card moves to be fully off screen. It requires layoutParams to be
     * MarginLayoutParams, because the cast throws on any other type or on null. For example, a
     * height of 180 px and a bottom margin of 20 px give 200f.
     */
    val heightWithMargin: Float
        get() = (height + (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin).toFloat()

    constructor(context: Context, attrs: AttributeSet?) : this (
        context,
        attrs,
        makePresenter(context)
    )

    init {
        // Links the presenter back to this view, so that its calls to setTitle, setLoading and the
        // other setters land here.
        presenter.view = this

        action.setOnClickListener { onAction() }
        closeButton.setOnClickListener { onClose() }
    }

    /**
     * Like actionListener, this is held only by the presenter.
     */
    var visibilityListener: ScanCardVisibilityListener?
        get() = presenter.cardVisibilityListener
        set(value) {
            presenter.cardVisibilityListener = value
        }

    override fun hide(userInitiated: Boolean, onComplete: () -> Unit) {
        // Cancelling fires the old spring's end listener with canceled set to true. An interrupted
        // hide therefore never runs its onComplete or onHidden.
        springAnimation?.cancel()
        springAnimation = SpringAnimation(this, DynamicAnimation.TRANSLATION_Y, heightWithMargin).apply {
            spring = SpringForce().apply {
                finalPosition = heightWithMargin
                // A damping ratio of 1 is critical damping, so the card settles off screen without
                // bouncing back into view.
                dampingRatio = 1f
                stiffness = 700f
            }
            // The caller's onComplete runs before the presenter is told the card is hidden.
            addEndListener { _, canceled, _, _ ->
                if (!canceled) {
                    onComplete()
                    onHidden(userInitiated)
                }
            }
            // Progress is 1 minus the share of heightWithMargin already travelled. A translation
            // of 50 out of 200 gives 0.75, and a fully hidden card gives 0.
            addUpdateListener { _, value, velocity ->
                onVisibilityChanged(clamp(1 - (value / heightWithMargin), 0f, 1f))
            }
            start()
        }
    }

    override fun setAction(action: String) {
        this.action.text = action
    }

    override fun setAvatar(user: ScanAttendeeUser) {
        userAvatar.setScanAttendeeUser(user)
    }

    override fun setDangerButton(danger: Boolean) {
        this.action.isDanger = danger
    }

    override fun setLoading(loading: Boolean) {
        this.action.setLoading(loading, forceAnimation = true)
    }

    override fun setSubtitle(subtitle: CharSequence) {
        this.subtitle.text = subtitle
    }

    override fun setTitle(title: CharSequence) {
        this.title.text = title
    }

    /**
     * Only passes the response to the presenter, and nothing is set on the card here.
     */
    override fun show(response: ScanAttendeeResponse) {
        presenter.show(response)
    }

    override fun showError() {
        // The Snackbar attaches to a suitable parent of this card and always shows the same
        // generic error text.
        Snackbar.make(this, AppResources.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT).show()
    }

    override fun show() {
        springAnimation?.cancel()
        springAnimation = SpringAnimation(this, DynamicAnimation.TRANSLATION_Y, 0f).apply {
            spring = SpringForce().apply {
                finalPosition = 0f
                // A damping ratio below 1 makes the card overshoot past 0 before it settles.
                dampingRatio = 0.75f
                stiffness = 700f
            }
            // During the overshoot the value is negative. For example, -10 out of 200 gives 1.05,
            // which clamp caps at 1.
            addUpdateListener { _, value, velocity ->
                onVisibilityChanged(clamp(1 - (value / heightWithMargin), 0f, 1f))
            }
            start()
        }
    }

    override fun onAction() {
        presenter.onAction()
    }

    override fun onClose() {
        presenter.onClose()
    }

    override fun onHidden(userInitiated: Boolean) {
        presenter.onHidden(userInitiated)
    }

    override fun onLoadingComplete() {
        presenter.onLoadingComplete()
    }

    override fun onLoadingStarted() {
        presenter.onLoadingStarted()
    }

    override fun onVisibilityChanged(progress: Float) {
        presenter.onVisibilityChanged(progress)
    }

    companion object {
        /**
         * Used by the two-argument constructor, so a card built that way gets a presenter backed
         * by this context's resources.
         */
        fun makePresenter(context: Context): ManualVerificationCardPresenter {
            return ManualVerificationCardPresenter(ResourceStrings(context.resources))
        }
    }
}
