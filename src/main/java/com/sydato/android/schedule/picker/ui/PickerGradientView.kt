/*
 * Draws a background in the picker color that takes no touches. A linear gradient, transparent at
 * the top and opaque at its bottom, covers all but the bottom 11dp, and that strip is filled
 * solid. The layer drawable is rebuilt from the current color and height on creation, on each size
 * change and on each theme change.
 */
package com.sydato.android.schedule.picker.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.annotation.ColorInt

import com.sydato.android.R as AppResources
import com.sydato.common.chameleon.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil

class PickerGradientView(context: Context, attrs: AttributeSet): View(context, attrs), AppThemeThemeable {
    @ColorInt
    private var pickerBgd: Int = AppThemeUtil.getColor(context, AppResources.color.picker_bgd)

    /**
     * This block must stay below the pickerBgd initializer, which runs first. Height is still 0
     * here, so the insets are only correct after onSizeChanged rebuilds.
     */
    init {
        refresh()
    }

    private fun refresh() {
        val colors = intArrayOf(pickerBgd, Color.TRANSPARENT)
        val gradientHeight = DimensionUtil.dpToPx(context, 11f)
        val gradientBgd = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors)
        gradientBgd.gradientType = GradientDrawable.LINEAR_GRADIENT
        val filledBgd = ColorDrawable(colors[0])
        val layered = LayerDrawable(arrayOf<Drawable>(gradientBgd, filledBgd))
        layered.setLayerInset(0, 0, 0, 0, gradientHeight)
        // The solid layer starts at height minus 11dp. For example, at 100px tall with 11dp as
        // 33px, it covers 67 to 100.
        layered.setLayerInset(1, 0, height - gradientHeight, 0, 0)
        this.background = layered
    }

    override fun applyTheme(theme: AppTheme) {
        // Rebuilds because the drawable captured the old color.
        pickerBgd = theme.get(ThemeColor.PICKER_BGD)
        refresh()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Never consumes touches, so they pass on to views behind this one or to the parent.
        return false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refresh()
    }
}
