/*
 * A category item for cards, tinted with the secondary card icon color. The base constructor reads
 * the resource returned here to build the first tint. Applying a theme swaps in the theme's color.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.home.Category;
import com.sydato.ui.theme.AppTheme;

public class CardCategoryItemView extends CategoryItemView {
    public CardCategoryItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getTintResource() {
        return R.color.card_icon_secondary;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        colorFilter = new PorterDuffColorFilter(theme.get(ThemeColor.CARD_ICON_SECONDARY), PorterDuff.Mode.SRC_ATOP);
        // The new filter is stored even when nothing is bound yet, so the next bindObject uses the
        // themed color. Only a bound tintable item has its icon recolored at once.
        if (currentItem != null && currentItem.isTintable()) {
            categoryIcon.setColorFilter(colorFilter);
        }
    }
}
