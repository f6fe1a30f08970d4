/*
 * Category item variant that tints its icon with the secondary row-icon color, taken from the
 * theme in applyTheme and from a color resource in getTintResource.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;

public class RowCategoryItemView extends CategoryItemView {

    public RowCategoryItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The filter is stored in the inherited field either way, but it is set on the icon only
        // when an item is bound and reports itself tintable. SRC_ATOP keeps the icon's shape and
        // replaces its color.
        colorFilter = new PorterDuffColorFilter(theme.get(ThemeColor.ROW_ICON_SECONDARY), PorterDuff.Mode.SRC_ATOP);
        if (currentItem != null && currentItem.isTintable()) {
            categoryIcon.setColorFilter(colorFilter);
        }
    }

    @Override
    protected int getTintResource() {
        return R.color.row_icon_secondary;
    }
}
