/*
 * Hosts the inflated header layout, with a month label and a week header binding. It can show a
 * background in the picker color that fades to transparent in its bottom 12dp. The layer drawable
 * is rebuilt on creation, on size change, on theme change and on each showGradient call, and is
 * set as the background only while showGradient is true.
 */
package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.ColorInt

import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ScheduleHeaderViewBinding
import com.sydato.android.databinding.SchedulePickerHeaderBinding
import com.sydato.common.chameleon.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.themeable.GBFrameLayout
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil

class PickerHeaderView(context: Context, attrs: AttributeSet): GBFrameLayout(context, attrs), AppThemeThemeable {
    /**
     * Inflated straight into this layout, so its views become children of this frame.
     */
    private val binding: ScheduleHeaderViewBinding = ScheduleHeaderViewBinding.inflate(LayoutInflater.from(context), this, true)
    val weekHeaderView: SchedulePickerHeaderBinding = binding.weekHeaderView

    @ColorInt private var pickerBgd: Int = AppThemeUtil.getColor(context, AppResources.color.picker_bgd)
    private var showGradient: Boolean = false
    /**
     * Set by refreshDrawable, which must run before any refreshBackground call that reads it.
     */
    private lateinit var gradient: LayerDrawable

    init {
        refreshDrawable()
        refreshBackground()
        val horizontalPadding = DimensionUtil.dpToPx(context, 8f)
        // Replaces any padding from XML with 8dp on the left and right and none above or below.
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
    }

    private fun refreshBackground() {
        // A null background clears it, but the gradient drawable is still kept and rebuilt.
        this.background = if (showGradient) gradient else null
    }

    private fun refreshDrawable() {
        val colors = intArrayOf(pickerBgd, Color.TRANSPARENT)
        val gradientHeight = DimensionUtil.dpToPx(context, 12f)
        val gradientBgd = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
        gradientBgd.gradientType = GradientDrawable.LINEAR_GRADIENT

        val filledBgd = ColorDrawable(colors[0])
        this.gradient = LayerDrawable(arrayOf<Drawable>(filledBgd, gradientBgd))
        gradient.setLayerInset(0, 0, 0, 0, gradientHeight)
        // The fade layer covers only the bottom 12dp and the solid layer covers the rest. Height
        // is 0 before layout, so onSizeChanged must rebuild the drawable.
        gradient.setLayerInset(1, 0, height - gradientHeight, 0, 0)
    }

    override fun applyTheme(theme: AppTheme) {
        pickerBgd = theme.get(ThemeColor.PICKER_BGD)
        refreshDrawable()
        refreshBackground()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refreshDrawable()
        refreshBackground()
    }

    fun setMonthLabel(show: Boolean, month: String) {
        binding.monthLabel.visibility = if (show) View.VISIBLE else View.GONE
        // When the label is hidden, the old text stays in it, unseen and taking no space.
        if (show)
            binding.monthLabel.text = month
    }

    fun showGradient(show: Boolean) {
        showGradient = show
        refreshDrawable()
        refreshBackground()
    }
}
