/*
 * Draws a themed divider by painting its background colour and measuring itself, taking a height
 * from the layout only when it is exact; applyTheme swaps the colour.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;

/**
 * A thin divider line between rows, in the theme's row keyline colour. Laid out with
 * wrap_content height it is one pixel high.
 */
public class Keyline extends View implements AppThemeThemeable {

    public Keyline(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.row_keyline));
        // The line carries no content, so accessibility services skip it.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For wrap_content or unspecified height the line is one pixel, not one dp, so it stays
        // one pixel thin on any density; an exact height such as 2dp is kept.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        Integer color = theme.get(ThemeColor.ROW_KEYLINE);
        if (color != null) {
            setBackgroundColor(color);
        }
    }
}
