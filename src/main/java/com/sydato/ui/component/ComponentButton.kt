/*
 * A themed button whose background is rebuilt as a ripple over a rounded shape whenever its
 * colours change, and which cross-fades its label into a drawn spinner while loading. The colour
 * fields start from resource colours. applyTheme and isDanger both end in refreshColors, which
 * rebuilds the background and the spinner colour, then the text colour. setLoading drives
 * loadingFraction, which refreshTextColor and onDraw both read, so the label fades out as the
 * spinner fades in.
 */
package com.sydato.ui.component

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatButton
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.sydato.common.chameleon.ThemeColor
import com.sydato.ui.R
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil

/**
 * The app's primary button: a rounded button in the theme's primary button colours, or in the
 * danger colour for destructive actions ([isDanger]). While [setLoading] is on, the label gives
 * way to a spinner and the button takes no clicks.
 */
class ComponentButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr), AppThemeThemeable {

    @ColorInt
    private var primaryBgd: Int = AppThemeUtil.getColor(context, R.color.button_primary_bgd)

    @ColorInt
    private var primaryText: Int = AppThemeUtil.getColor(context, R.color.button_primary_text)

    @ColorInt
    private var dangerBgd: Int = AppThemeUtil.getColor(context, R.color.danger_primary)

    /**
     * 4dp in pixels; on a screen with density 2.0 this is 8px.
     */
    private val cornerRadius = 4 * resources.displayMetrics.density

    private val spinner = CircularProgressDrawable(context).apply {
        setStyle(CircularProgressDrawable.DEFAULT)
        // With the button as callback, the spinner's own animation can invalidate it.
        // verifyDrawable must accept the spinner or those redraw requests are ignored.
        callback = this@ComponentButton
    }

    /**
     * 0 shows the label, 1 the spinner; in between both fade.
     */
    private var loadingFraction = 0f
    private var loadingAnimator: ValueAnimator? = null

    /**
     * Whether the button is in the loading state set by [setLoading].
     */
    var isLoading = false
        private set

    /**
     * A destructive action: the button takes the danger colour instead of the primary one.
     */
    var isDanger: Boolean = false
        set(value) {
            field = value
            refreshColors()
        }

    init {
        isAllCaps = false
        refreshColors()
    }

    /**
     * Switches between the label and a spinner. The change fades when the button is on screen,
     * and always when forceAnimation is set; otherwise it is immediate.
     */
    fun setLoading(loading: Boolean, forceAnimation: Boolean) {
        // A repeated call with the same state does nothing, so a fade in progress is not
        // restarted.
        if (loading == isLoading) {
            return
        }
        isLoading = loading
        isClickable = !loading
        val target = if (loading) 1f else 0f
        // The new animation starts from the current loadingFraction, not from 0 or 1. A reversal
        // in mid-fade therefore continues from where the old one stopped.
        loadingAnimator?.cancel()
        if (loading) {
            spinner.start()
        }
        if (forceAnimation || (isLaidOut && isShown)) {
            loadingAnimator = ValueAnimator.ofFloat(loadingFraction, target).apply {
                duration = 200L
                addUpdateListener {
                    loadingFraction = it.animatedValue as Float
                    refreshTextColor()
                    invalidate()
                }
                start()
            }
        } else {
            loadingFraction = target
            refreshTextColor()
            invalidate()
        }
        if (!loading) {
            // The spinner keeps turning through the 200ms fade-out. The check skips the stop if
            // loading was switched back on in the meantime.
            postDelayed({ if (!isLoading) spinner.stop() }, 200L)
        }
    }

    override fun applyTheme(theme: AppTheme) {
        theme.get(ThemeColor.BUTTON_PRIMARY_BGD)?.let { primaryBgd = it }
        theme.get(ThemeColor.BUTTON_PRIMARY_TEXT)?.let { primaryText = it }
        theme.get(ThemeColor.DANGER_PRIMARY)?.let { dangerBgd = it }
        refreshColors()
    }

    private fun refreshColors() {
        val bgd = if (isDanger) dangerBgd else primaryBgd
        val shape = GradientDrawable().apply {
            cornerRadius = this@ComponentButton.cornerRadius
            setColor(ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(ColorUtil.adjustAlpha(bgd, 0.5f), bgd)))
        }
        // A dark ripple on bright backgrounds and a light one on dark backgrounds, at 20% opacity.
        val ripple = ColorUtil.adjustAlpha(if (ColorUtil.isBright(bgd)) Color.BLACK else Color.WHITE, 0.2f)
        background = RippleDrawable(ColorStateList.valueOf(ripple), shape, null)
        // The spinner always takes the text colour, on danger buttons too.
        spinner.setColorSchemeColors(primaryText)
        refreshTextColor()
    }

    private fun refreshTextColor() {
        // The label fades against loadingFraction. At 0.5, enabled text is drawn at 50% alpha and
        // disabled text at 0.6 × 0.5 = 30%.
        val alpha = 1f - loadingFraction
        setTextColor(ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(ColorUtil.adjustAlpha(primaryText, 0.6f * alpha), ColorUtil.adjustAlpha(primaryText, alpha))))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (loadingFraction > 0f) {
            // On a 200×48 button: size is 24, left 88, top 12, stroke 2.4 and centerRadius 12 −
            // 2.4 = 9.6, so the ring stays inside its bounds. The scroll offsets keep it centred
            // in the visible area when the text has scrolled.
            val size = (minOf(width, height) * 0.5f).toInt()
            val left = scrollX + (width - size) / 2
            val top = scrollY + (height - size) / 2
            spinner.strokeWidth = size / 10f
            spinner.centerRadius = size / 2f - spinner.strokeWidth
            spinner.setBounds(left, top, left + size, top + size)
            // The spinner's opacity follows the same fraction, e.g. 0.5 gives 127.
            spinner.alpha = (loadingFraction * 255).toInt()
            spinner.draw(canvas)
        }
    }

    override fun verifyDrawable(who: android.graphics.drawable.Drawable): Boolean {
        return who === spinner || super.verifyDrawable(who)
    }
}
