package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * A CardView in the theme's card colour. A background style ("Background.Row", ...) puts the card
 * on that surface's colour instead.
 */
public class ChameleonGBCardView extends CardView implements AppThemeThemeable {

    public ChameleonGBCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ChameleonStyles.rememberXmlStyle(this, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        Integer color = ChameleonStyles.backgroundColor(this, theme);
        if (color == null) {
            color = theme.get(ThemeColor.CARD_BGD);
        }
        if (color != null) {
            setCardBackgroundColor(color);
        }
    }
}
