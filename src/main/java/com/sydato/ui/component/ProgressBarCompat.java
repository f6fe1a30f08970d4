package com.sydato.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;

/**
 * A ProgressBar in the theme's primary button colour, determinate or not: the progress, the
 * indeterminate animation and (faintly) the track all take the colour, whatever the platform's
 * own progress colours are.
 */
public class ProgressBarCompat extends ProgressBar implements AppThemeThemeable {

    private static final float TRACK_ALPHA = 0.25f;

    public ProgressBarCompat(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setColor(AppThemeUtil.getColor(context, R.color.button_primary_bgd));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        Integer color = theme.get(ThemeColor.BUTTON_PRIMARY_BGD);
        if (color != null) {
            setColor(color);
        }
    }

    private void setColor(@ColorInt int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        setProgressTintList(tint);
        setSecondaryProgressTintList(tint);
        setIndeterminateTintList(tint);
        setProgressBackgroundTintList(ColorStateList.valueOf(ColorUtil.adjustAlpha(color, TRACK_ALPHA)));
    }
}
