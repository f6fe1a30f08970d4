/*
 * A themed variant of the capacity progress view. It sets a 4 dp stroke, a 2 dp disc inset and a
 * 32 sp maximum text size, then fills in a normal and a danger colour set. refreshColors runs
 * again on every theme change, so both sets follow the current theme.
 */
package com.sydato.android.session_verification.view.capacity

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import com.sydato.android.R as AppResources
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.lightenOrDarkenBy
import com.sydato.ui.util.withAlpha

class AttendanceRecordSessionCapacityProgressView(context: Context, attrs: AttributeSet?) :
    SessionCapacityProgressView(context, attrs), AppThemeThemeable {
    init {
        strokeWidth = 4 * resources.displayMetrics.density
        discInset = 2 * resources.displayMetrics.density
        // Converting from sp means this cap grows with the user's font scale as well as with
        // screen density.
        maxTextSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            32f,
            resources.displayMetrics,
        )

        refreshColors()
    }

    override fun applyTheme(theme: AppTheme) {
        refreshColors()
    }

    private fun refreshColors() {
        progressColor = AppThemeUtil.getColor(context, AppResources.color.app_bgd_icon_primary)
        discColor = lightenOrDarkenBy(AppThemeUtil.getColor(context, AppResources.color.app_bgd), .06f)
        textColor = AppThemeUtil.getColor(context, AppResources.color.app_bgd_text_main)

        dangerProgressColor = AppThemeUtil.getColor(context, AppResources.color.danger_primary)
        // The normal disc lightens or darkens the background by 0.06. The danger disc instead is
        // the danger colour itself, given an alpha of .06 through withAlpha.
        dangerDiscColor = AppThemeUtil.getColor(context, AppResources.color.danger_primary).withAlpha(.06f)
        dangerTextColor = AppThemeUtil.getColor(context, AppResources.color.danger_primary)
    }
}
