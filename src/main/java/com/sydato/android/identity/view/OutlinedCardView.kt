/*
 * A Material card with a thin outline, whose outline and background colours come from app colour
 * resources when constructed and from the active `AppTheme` when restyled.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView
import com.sydato.android.R as AppResources
import com.sydato.common.chameleon.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil

class OutlinedCardView(
        context: Context,
        attrs: AttributeSet
) : MaterialCardView(context, attrs), AppThemeThemeable {
    init {
        strokeColor = AppThemeUtil.getColor(context, AppResources.color.card_keyline)
        // The density is truncated to an int, so the stroke is 2 px at density 2.75 and 0 px at
        // density 0.75.
        strokeWidth = resources.displayMetrics.density.toInt()
        setCardBackgroundColor(AppThemeUtil.getColor(context, AppResources.color.card_bgd))
    }

    override fun applyTheme(theme: AppTheme) {
        // The theme must define both colours, or the casts throw.
        strokeColor = (theme.get(ThemeColor.CARD_KEYLINE) as Number).toInt()
        setCardBackgroundColor((theme.get(ThemeColor.CARD_BGD) as Number).toInt())
    }
}
