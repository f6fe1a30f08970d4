/*
 * A capacity panel laid out as a vertical, centred stack: an 84 dp progress view above a small
 * all-caps caption, with 32 dp of padding on every side. The two children are built in property
 * initializers and exposed to the base class through the messageView and progressView overrides. A
 * theme change only repaints the background colour.
 */
package com.sydato.android.session_verification.view.capacity

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.android.R as AppResources
import com.sydato.common.chameleon.core.StyleUtil
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil

internal class AttendanceRecordScanCapacityView(
    context: Context,
    attrs: AttributeSet?,
) : BaseSessionCapacityView(context, attrs), AppThemeThemeable {
    /**
     * Property initializers run in declaration order before the init block below, so both children
     * exist by the time it adds them.
     */
    private val capacityProgressView: SessionCapacityProgressView = makeProgressView()

    private val capacityMessageView = makeMessageView()

    override val messageView: TextView
        get() = capacityMessageView

    override val progressView: SessionCapacityProgressView
        get() = capacityProgressView

    override fun applyTheme(theme: AppTheme?) {
        setBackgroundColor(AppThemeUtil.getColor(context, AppResources.color.app_bgd))
    }

    private fun makeMessageView(): TextView {
        val style = AppResources.style.Text_AppBgd_Sub_Small

        // The style is applied twice, once as a theme wrapper and once through StyleUtil. The
        // size, caps, typeface and spacing set after it take precedence over the style.
        val textView = AppCompatTextView(ContextThemeWrapper(context, style))
        StyleUtil.setStyle(textView, style)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        textView.isAllCaps = true
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
        // The letter spacing is read as a raw float from a dimen resource, resolving references,
        // because TextView letterSpacing is measured in ems rather than pixels.
        TypedValue().apply {
            resources.getValue(AppResources.dimen.letterSpacing_upcase_small, this, true)
            textView.letterSpacing = float
        }
        textView.layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        return textView
    }

    private fun makeProgressView(): SessionCapacityProgressView {
        val view = AttendanceRecordSessionCapacityProgressView(context, null)
        // Converts dp to px. At density 2.0 the view is 168 px square with a 16 px bottom margin,
        // and toInt drops any fraction.
        val pxPerDp = resources.displayMetrics.density
        val lp = LinearLayout.LayoutParams(
            (84 * pxPerDp).toInt(),
            (84 * pxPerDp).toInt()
        )
        lp.bottomMargin = (8 * pxPerDp).toInt()
        view.layoutParams = lp
        return view
    }

    init {
        orientation = LinearLayout.VERTICAL
        addView(capacityProgressView)
        addView(capacityMessageView)

        val hPaddingPx = (32 * resources.displayMetrics.density).toInt()
        val vPaddingPx = (32 * resources.displayMetrics.density).toInt()
        setPadding(
            hPaddingPx,
            vPaddingPx,
            hPaddingPx,
            vPaddingPx
        )
        gravity = Gravity.CENTER
        // This uses the same colour as applyTheme, so the first look matches any later theme
        // refresh.
        setBackgroundColor(
            AppThemeUtil.getColor(context, AppResources.color.app_bgd)
        )
    }
}
