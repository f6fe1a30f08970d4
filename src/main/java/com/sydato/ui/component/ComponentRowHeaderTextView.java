/*
 * Styles a text view as a group header entirely in code: the constructor sets size, weight,
 * gravity, colour and default padding, and applyTheme can later swap only the text colour.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;

/**
 * The header above a group of rows, e.g. "12 likes": small bold text in the theme's secondary
 * text colour, with room above and below.
 */
public class ComponentRowHeaderTextView extends AppCompatTextView implements AppThemeThemeable {

    public ComponentRowHeaderTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setTextColor(AppThemeUtil.getColor(context, R.color.app_bgd_text_sub));
        // Default padding is added only when the layout gave no top or bottom padding, so padding
        // from XML wins; at density 2 this is 32px start, top and end and 16px bottom.
        if (getPaddingTop() == 0 && getPaddingBottom() == 0) {
            float density = getResources().getDisplayMetrics().density;
            setPaddingRelative(Math.round(16 * density), Math.round(16 * density), Math.round(16 * density), Math.round(8 * density));
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // A null colour means the theme sets none, so the colour from the constructor stays.
        Integer color = theme.get(ThemeColor.APP_BGD_TEXT_SUB);
        if (color != null) {
            setTextColor(color);
        }
    }
}
