package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.sydato.android.R
import com.sydato.bindableadapter.Bindable
import com.sydato.common.chameleon.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable

/**
 * A thin line in the row keyline colour that separates the passphrase suggestion from the guide
 * results after it.
 */
class KeylineItemView(context: Context, attrs: AttributeSet?) : View(context, attrs),
                                                               Bindable<KeylineItem>,
                                                               AppThemeThemeable {
    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.row_keyline))
    }

    override fun bindObject(`object`: KeylineItem) {
        // nothing to show
    }

    override fun applyTheme(theme: AppTheme) {
        theme[ThemeColor.ROW_KEYLINE]?.let { setBackgroundColor(it) }
    }
}
