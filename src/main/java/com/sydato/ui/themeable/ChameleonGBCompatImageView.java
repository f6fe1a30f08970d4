package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * An ImageView whose icon tint follows the app theme: an icon style such as
 * "Icon.Navbar.Primary" (or one below it) tints the image with that surface's icon colour. The
 * style can be given in the layout or set in code through
 * {@link com.sydato.common.chameleon.core.StyleUtil#setStyle}.
 */
public class ChameleonGBCompatImageView extends AppCompatImageView implements AppThemeThemeable {

    public ChameleonGBCompatImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ChameleonStyles.rememberXmlStyle(this, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        ChameleonStyles.applyIconTint(this, theme);
        ChameleonStyles.applyBackground(this, theme);
    }
}
