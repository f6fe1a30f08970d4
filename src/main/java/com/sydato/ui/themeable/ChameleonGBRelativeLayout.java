package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * A RelativeLayout whose background follows the app theme: given a background style such as
 * "Background.Row" or "Background.Card" (or one below it), it takes that surface's theme colours,
 * rows also their pressed and selected colours. Without such a style the background is left as it
 * is. Subclasses that colour more should call through to {@link #applyTheme}.
 */
public class ChameleonGBRelativeLayout extends GBRelativeLayout implements AppThemeThemeable {

    public ChameleonGBRelativeLayout(Context context) {
        super(context);
    }

    public ChameleonGBRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        ChameleonStyles.applyBackground(this, theme);
    }
}
