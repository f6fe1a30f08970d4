/*
 * Draws an oval badge that holds an icon showing whether an attendee attended: a tinted check mark
 * or a danger-tinted cancel icon. The oval gets the row background color when the view is built,
 * and again whenever applyTheme delivers a theme. The icon fills the view, inset by a margin of
 * about one density unit.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.sydato.android.R as AppResources
import com.sydato.common.chameleon.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ShapeBuilder

class AttendanceIndicator(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), AppThemeThemeable {

    private val imageView: ImageView = ImageView(context)

    private val shapeDrawable = ShapeDrawable(ShapeBuilder.oval().build())

    init {
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // One density unit of margin on each side
        val margin = resources.displayMetrics.density.toInt()
        // toInt truncates, so a density of 2.75 gives a 2 px margin and 0.75 gives 0, which
        // removes the inset.
        layoutParams.setMargins(margin, margin, margin, margin)
        imageView.layoutParams = layoutParams
        addView(imageView)
        shapeDrawable.paint.color = AppThemeUtil.getColor(context, AppResources.color.row_bgd)
        background = shapeDrawable
    }

    override fun applyTheme(theme: AppTheme) {
        // Only the oval color follows the theme. The icon tint is read from resources and changes
        // only on the next setAttending call.
        shapeDrawable.paint.color = theme.get(ThemeColor.ROW_BGD).toInt()
    }

    /**
     * Each call replaces both the icon and its tint, so a recycled view never keeps the previous
     * state.
     */
    fun setAttending(attending: Boolean) {
        if (attending) {
            imageView.setImageResource(AppResources.drawable.ic_check_encircled_filled_24)
            imageView.setColorFilter(AppThemeUtil.getColor(context, AppResources.color.row_text_sub))
        } else {
            imageView.setImageResource(AppResources.drawable.ic_cancel_encircled_filled_24)
            imageView.setColorFilter(AppThemeUtil.getColor(context, AppResources.color.danger_primary))
        }
    }
}
