/*
 * Holds the cover overlay background color for a feed banner. The constructor reads it from the
 * color resource, and applyTheme replaces it with the theme's COVER_OVERLAY_BGD value, so
 * getCoverOverlayBgd returns the theme color only after applyTheme has run.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class FeedBannerView extends FrameLayout implements AppThemeThemeable {

    private int coverOverlayBgd;

    public FeedBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        coverOverlayBgd = ContextCompat.getColor(context, R.color.cover_overlay_bgd);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        coverOverlayBgd = appTheme.get(ThemeColor.COVER_OVERLAY_BGD);
    }

    public int getCoverOverlayBgd() {
        return coverOverlayBgd;
    }

}
