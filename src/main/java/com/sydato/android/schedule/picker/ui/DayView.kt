/*
 * Draws one calendar day as a stacked square: a circle badge, the day number centered on it, and a
 * small dot at the bottom. Both setDate and setSelectedState end in applyState, which derives
 * every child's scale, colour, alpha and visibility from the current mode and hasEvents. When
 * selection flips with animation, a ValueAnimator feeds applyState a progress from 0 to 1, so only
 * the circle moves while colours change at once.
 */
package com.sydato.android.schedule.picker.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sydato.android.R
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil
import org.joda.time.LocalDate

/**
 * One day of the schedule picker: the day-of-month number over a circle that shows when the day is
 * selected, and a small dot under it when the day has sessions. The [Mode] decides the colors.
 */
class DayView : FrameLayout {

    /**
     * Each mode picks the number's colour in applyState; only SELECTED shows the circle, and
     * DISABLED also dims the number.
     */
    enum class Mode {
        SELECTED,
        NOT_SELECTED,
        NOT_SELECTED_CURRENT_DATE,
        NOT_SELECTED_OUT_OF_RANGE,
        DISABLED
    }

    /** The day shown; null until [setDate] runs. */
    var localDate: LocalDate? = null
        private set

    var mode: Mode = Mode.NOT_SELECTED
        private set

    /** Whether the has-events dot is shown. */
    var hasEvents: Boolean = false
        private set

    private val selectedBadge = ImageView(context)
    private val dateText = TextView(context)
    private val hasEventsBadge = ImageView(context)

    /**
     * These colours and sizes are read once when the view is built, and applyState reuses them on
     * every frame.
     */
    private val pickerIconPrimary = AppThemeUtil.getColor(context, R.color.picker_icon_primary)
    private val pickerTextMain = AppThemeUtil.getColor(context, R.color.picker_text_main)
    private val pickerTextSub = AppThemeUtil.getColor(context, R.color.picker_text_sub)
    private val pickerBgd = AppThemeUtil.getColor(context, R.color.picker_bgd)

    private val badgeSize = DimensionUtil.dpToPx(context, 32f)
    private val dotSize = DimensionUtil.dpToPx(context, 4f)
    private val dotMargin = DimensionUtil.dpToPx(context, 2f)

    private var animator: ValueAnimator? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        selectedBadge.setImageDrawable(GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(0xFFFFFFFF.toInt()) })
        // The circle and the number share one centered square of badgeSize, so the number sits
        // inside the circle.
        addView(selectedBadge, LayoutParams(badgeSize, badgeSize, Gravity.CENTER))

        dateText.gravity = Gravity.CENTER
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        addView(dateText, LayoutParams(badgeSize, badgeSize, Gravity.CENTER))

        hasEventsBadge.setImageDrawable(GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(0xFFFFFFFF.toInt()) })
        addView(hasEventsBadge, LayoutParams(dotSize, dotSize, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM).apply {
            bottomMargin = dotMargin
        })
        // The default NOT_SELECTED mode at full progress gives the circle scale 0 and hides the
        // dot, so a new view starts unselected.
        applyState(1f)
    }

    fun setDate(date: LocalDate, mode: Mode, hasEvents: Boolean) {
        localDate = date
        dateText.text = date.dayOfMonth.toString()
        // Binding a day never animates, so a rebound view jumps straight to its state.
        setSelectedState(mode, hasEvents, false)
    }

    /**
     * Shows [mode] and the has-events dot; with [animate] the selection circle grows in or shrinks
     * out instead of switching at once.
     */
    fun setSelectedState(mode: Mode, hasEvents: Boolean, animate: Boolean) {
        // This is read before mode is replaced, since whether to animate depends on selection
        // having changed.
        val wasSelected = this.mode == Mode.SELECTED
        this.mode = mode
        this.hasEvents = hasEvents
        // Stops a running animation so that its later updates cannot overwrite the new state.
        animator?.cancel()
        val isSelected = mode == Mode.SELECTED
        // Only a change into or out of SELECTED animates; for example NOT_SELECTED to
        // NOT_SELECTED_CURRENT_DATE switches at once.
        if (animate && wasSelected != isSelected) {
            val from = 0f
            val to = 1f
            animator = ValueAnimator.ofFloat(from, to).apply {
                duration = 150
                addUpdateListener { applyState(it.animatedValue as Float) }
                start()
            }
        } else {
            applyState(1f)
        }
    }

    fun setDateTextSize(size: Float) {
        TextSizeSetter(dateText, size)
    }

    fun setScale(view: View, scale: Float) {
        view.scaleX = scale
        view.scaleY = scale
    }

    fun getBottomMargin(view: View): Int {
        // Falls back to 0 when the view's layout params carry no margins.
        return (view.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
    }

    fun setBottomMargin(view: View, offset: Int) {
        val params = view.layoutParams as? MarginLayoutParams ?: return
        params.bottomMargin = offset
        view.layoutParams = params
    }

    /**
     * [progress] runs from 0 to 1 as the current mode's look is reached; it only affects the
     * selection circle's scale and alpha.
     */
    private fun applyState(progress: Float) {
        val isSelected = mode == Mode.SELECTED
        // Selecting maps progress 0 to 1 onto scale 0 to 1, deselecting onto scale 1 to 0; at
        // progress 0.5 the circle is half size either way.
        val badgeScale = if (isSelected) progress else 1f - progress
        setScale(selectedBadge, badgeScale)
        BadgeAlphaSetter(selectedBadge, badgeScale)
        BadgeColorSetter(selectedBadge, pickerIconPrimary)

        val textColor = when (mode) {
            Mode.SELECTED -> pickerBgd
            Mode.NOT_SELECTED_CURRENT_DATE -> pickerIconPrimary
            Mode.NOT_SELECTED -> pickerTextMain
            Mode.NOT_SELECTED_OUT_OF_RANGE, Mode.DISABLED -> pickerTextSub
        }
        TextColorSetter(dateText, textColor)
        // DISABLED days also fade the number to 0.38 alpha on top of the sub colour.
        dateText.alpha = if (mode == Mode.DISABLED) 0.38f else 1f

        // INVISIBLE rather than GONE keeps the dot's slot, and the dot takes the primary colour
        // only on a selected day.
        hasEventsBadge.visibility = if (hasEvents) View.VISIBLE else View.INVISIBLE
        HasEventsBadgeColorSetter(hasEventsBadge, if (isSelected) pickerIconPrimary else pickerTextSub)
    }
}
