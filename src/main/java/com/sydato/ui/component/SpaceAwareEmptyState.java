package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * An empty state that follows the current space: whenever the space's theme is applied, its
 * texts, icon and button take that theme's colours, so it matches the space it is shown in.
 */
public class SpaceAwareEmptyState extends ComponentEmptyState implements AppThemeThemeable {

    public SpaceAwareEmptyState(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setColors(
                theme.get(ThemeColor.APP_BGD_TEXT_MAIN),
                theme.get(ThemeColor.APP_BGD_TEXT_SUB),
                theme.get(ThemeColor.APP_BGD_ICON_SECONDARY));
        getButton().applyTheme(theme);
    }
}
