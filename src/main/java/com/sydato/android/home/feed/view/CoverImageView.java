package com.sydato.android.home.feed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * A guide's cover image, cropped to fill the view and dimmed by the cover overlay colour so text
 * and icons drawn over it stay readable.
 */
public class CoverImageView extends ImageSetImageView implements AppThemeThemeable {

    @ColorInt
    private int overlayColor;

    public CoverImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        overlayColor = ContextCompat.getColor(context, R.color.cover_overlay_bgd);
    }

    @Override
    public int getPlaceholder() {
        return R.drawable.cover_placeholder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(overlayColor);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        overlayColor = theme.get(ThemeColor.COVER_OVERLAY_BGD);
        invalidate();
    }
}
