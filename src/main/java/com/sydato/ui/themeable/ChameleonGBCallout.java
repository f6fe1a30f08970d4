package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.component.Callout;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * A {@link Callout} whose border takes the theme's callout border colour; a background style
 * ("Background.Row", ...) colours its inside. Subclasses that colour more should call through to
 * {@link #applyTheme}.
 */
public class ChameleonGBCallout extends Callout implements AppThemeThemeable {

    public ChameleonGBCallout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ChameleonStyles.rememberXmlStyle(this, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        Integer border = theme.get(ThemeColor.CALLOUT_BORDER);
        if (border != null) {
            setBorderColor(border);
        }
        ChameleonStyles.applyBackground(this, theme);
    }
}
