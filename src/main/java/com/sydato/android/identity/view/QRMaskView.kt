/*
 * A square panel with rounded corners, filled with the card background colour after it passes
 * through `ColorUtil`. The same adjustment is applied at construction and on every theme change.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.ColorInt
import com.sydato.android.R as AppResources
import com.sydato.common.chameleon.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil

class QRMaskView(context: Context, attrs: AttributeSet): View(context, attrs), AppThemeThemeable {

    /**
     * 4 dp converted to pixels, for example 12 px at density 3.
     */
    private val cornerRadius = resources.displayMetrics.density * 4

    init {
        outlineProvider = object: ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        // Clips the background to the rounded outline, which produces the rounded corners.
        clipToOutline = true

        setBackgroundColor(processColor(AppThemeUtil.getColor(context, AppResources.color.card_bgd)))
    }

    override fun applyTheme(theme: AppTheme) {
        // The theme must supply `CARD_BGD` as a `Number`, or the cast throws.
        setBackgroundColor(processColor((theme.get(ThemeColor.CARD_BGD) as Number).toInt()))
    }

    @ColorInt
    private fun processColor(@ColorInt color: Int): Int {
        // Both colour paths go through this method, so the resource colour and the theme colour
        // are adjusted by the same 0.04.
        return ColorUtil.lightenOrDarkenColorByAmount(color, 0.04f, true)
    }

    // measured as a square using the width
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec's mode is reused for the height too, so a width of at most 200 px gives a
        // height of at most 200 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
