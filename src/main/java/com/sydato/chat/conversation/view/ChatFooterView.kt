/*
 * Plain view that fills the chat footer with the theme's footer background color, passed through
 * stripAlpha.
 */
package com.sydato.chat.conversation.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.sydato.chat.R as ChatResources
import com.sydato.common.chameleon.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.stripAlpha

class ChatFooterView(context: Context, attrs: AttributeSet) : View(context, attrs), AppThemeThemeable {

    init {
        setBackgroundColor(AppThemeUtil.getColor(context, ChatResources.color.footer_bgd).stripAlpha())
    }

    /**
     * Reads the color from the given theme.
     */
    override fun applyTheme(theme: AppTheme) {
        // Unlike init, which reads the color resource, this takes FOOTER_BGD from the theme object
        // it is given.
        setBackgroundColor(
                theme[ThemeColor.FOOTER_BGD]
                        .toInt()
                        .stripAlpha())
    }

}
