package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * A TextView whose colours follow the app theme. A text style such as "Text.AppBgd.Sub" or
 * "Text.Row" (or one below it) gives the text colour of that surface and role; a background style
 * gives the background. Subclasses that colour more should call through to {@link #applyTheme}.
 */
public class ChameleonGBCompatTextView extends AppCompatTextView implements AppThemeThemeable {

    public ChameleonGBCompatTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ChameleonStyles.rememberXmlStyle(this, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        ChameleonStyles.applyTextColor(this, theme);
        ChameleonStyles.applyBackground(this, theme);
    }
}
