/*
 * A list row bound to a PassphraseSuggestionItem that shows no item data. It only offers a button
 * that opens the passphrase entry screen, and its background follows the theme's row colour.
 */
package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.sydato.android.databinding.ViewPassphraseSuggestionBinding
import com.sydato.android.home.passphrase.EnterPassphraseActivity
import com.sydato.bindableadapter.Bindable
import com.sydato.common.chameleon.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable

class PassphraseSuggestionView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
                                                                        Bindable<PassphraseSuggestionItem>,
                                                                        AppThemeThemeable {
    private val binding: ViewPassphraseSuggestionBinding = ViewPassphraseSuggestionBinding.inflate(LayoutInflater.from(context), this, true)

    override fun applyTheme(theme: AppTheme) {
        // The theme must define ROW_BGD. Otherwise the non-null assertion throws.
        setBackgroundColor(theme[ThemeColor.ROW_BGD]!!)
    }

    /**
     * The item is ignored because the row's content comes entirely from its layout.
     */
    override fun bindObject(`object`: PassphraseSuggestionItem) {
        // nothing to do here
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding.enterPassphraseButton.setOnClickListener {
            EnterPassphraseActivity.start(context)
        }
    }
}
