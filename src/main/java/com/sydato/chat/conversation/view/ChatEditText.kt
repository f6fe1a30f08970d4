/*
 * Text field for the chat composer. Its text, hint and rounded background take their colors from
 * the app theme, applied once at construction and again whenever the theme changes.
 */
package com.sydato.chat.conversation.view

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.sydato.chat.R as ChatResources
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ShapeBuilder
import com.sydato.ui.util.lightenOrDarkenBy
import com.sydato.ui.util.withAlpha
import com.sydato.util.DimensionUtil

class ChatEditText(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs), AppThemeThemeable {

    init {
        refreshColors()
    }

    private fun refreshColors() {
        val textColor = AppThemeUtil.getColor(context, ChatResources.color.footer_text_main)
        setTextColor(textColor)
        // The hint uses the text color at half alpha, so the two always match in hue.
        setHintTextColor(textColor.withAlpha(0.5f))

        // The footer background shifted by 0.05 sets the field apart from ChatFooterView, which
        // paints footer_bgd itself.
        val bgdColor = AppThemeUtil.getColor(context, ChatResources.color.footer_bgd).lightenOrDarkenBy(0.05f)

        val shape: Shape = ShapeBuilder.roundRect()
                .radius(DimensionUtil.dpToPx(context, 6f).toFloat())
                .build()

        val bgd = ShapeDrawable(shape)
        bgd.paint.color = bgdColor

        background = bgd
    }

    /**
     * The passed theme is ignored, since refreshColors re-reads resources through AppThemeUtil, so
     * a null theme works as well.
     */
    override fun applyTheme(theme: AppTheme?) {
        refreshColors()
    }

}
