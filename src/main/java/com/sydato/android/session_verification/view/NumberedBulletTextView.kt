/*
 * Draws its text over an oval background filled with the primary icon colour, and colours the text
 * with the app background colour. Both colours are read again from the context at construction and
 * on every theme change. The theme argument itself is not used.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.android.R as AppResources
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ShapeBuilder

class NumberedBulletTextView(
    context: Context,
    attrs: AttributeSet?,
) : AppCompatTextView(context, attrs), AppThemeThemeable {

    init {
        refreshTheme()
    }

    private fun refreshTheme() {
        val shapeDrawable = ShapeDrawable(ShapeBuilder.oval().build())
        shapeDrawable.paint.color = AppThemeUtil.getColor(context, AppResources.color.app_bgd_icon_primary)
        background = shapeDrawable
        setTextColor(AppThemeUtil.getColor(context, AppResources.color.app_bgd))

    }

    override fun applyTheme(theme: AppTheme?) {
        refreshTheme()
    }
}
