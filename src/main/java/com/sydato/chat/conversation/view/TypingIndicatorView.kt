/*
 * Slides a text bar up from below its own bottom edge to show who is typing, and back down to hide
 * it, fading alpha at the same time. show and hide each cancel the running AnimatorSet and start a
 * new one from the current position, so reversing halfway continues smoothly. While the vertical
 * slide runs, offsetListener receives how many pixels of the view are revealed, letting a caller
 * shift other content by the same amount.
 */
package com.sydato.chat.conversation.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.sydato.chat.R as ChatResources
import com.sydato.chat.util.UserMetadata
import com.sydato.models.util.UserUtil
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.themeable.ChameleonGBCompatTextView
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.LayoutUtil

class TypingIndicatorView : ChameleonGBCompatTextView {
    interface OffsetListener {
        fun onOffsetChanged(offset: Int)
    }

    /**
     * Held so that a new show or hide can cancel an animation that is still running.
     */
    private var animator: AnimatorSet? = null
    var offsetListener: OffsetListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Start hidden below the bottom edge once the height is known
        LayoutUtil.afterLayout(this) {
            translationY = height.toFloat()
            alpha = 0f
        }
        setBackgroundColor(AppThemeUtil.getColor(context, ChatResources.color.app_bgd))
    }

    private fun animateIn() {
        animator?.cancel()

        val translate = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f)
        // The offset is height minus translation. With height 40 and translationY 10 the listener
        // gets 30, and it gets 0 when the bar is fully hidden.
        translate.addUpdateListener { offsetListener?.onOffsetChanged((height - (it.animatedValue as Float)).toInt()) }
        val alpha = ObjectAnimator.ofFloat(this, View.ALPHA, 1f)
        animator = AnimatorSet().apply {
            playTogether(translate, alpha)
            // Both directions take 200 ms. Decelerating in and accelerating out make the bar
            // settle gently and leave quickly.
            duration = 200
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    private fun animateOut() {
        animator?.cancel()

        // The target is the full height, which matches the hidden position set after the first
        // layout.
        val translate = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, height.toFloat())
        translate.addUpdateListener { offsetListener?.onOffsetChanged((height - (it.animatedValue as Float)).toInt()) }
        val alpha = ObjectAnimator.ofFloat(this, View.ALPHA, 0f)
        animator = AnimatorSet().apply {
            playTogether(translate, alpha)
            duration = 200
            interpolator = AccelerateInterpolator()
            start()
        }
    }

    override fun applyTheme(theme: AppTheme) {
        super.applyTheme(theme)
        // Re-reads the background colour so it follows the newly applied theme.
        setBackgroundColor(AppThemeUtil.getColor(context, ChatResources.color.app_bgd))
    }

    fun hide() {
        animateOut()
    }

    fun show() {
        animateIn()
    }

    fun setUser(userMetadata: UserMetadata) {
        // The name comes from UserUtil.getName and fills the format argument of the typing
        // indicator string.
        text = context.getString(
            ChatResources.string.CHAT_TYPING_INDICATOR_TEXT,
            UserUtil.getName(userMetadata.firstName, userMetadata.lastName)
        )
    }

}
