/*
 * Vertical list for the home feed that narrows itself to the configured feed width by padding both
 * sides equally, and takes its background from the theme's app background processed with a 0.03
 * amount in auto mode.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sydato.android.R;
import com.sydato.common.chameleon.Mode;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.common.chameleon.core.ColorUtil;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

public class HomeRecyclerView extends GuidebookRecyclerView implements AppThemeThemeable {
    public HomeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Center the feed horizontally when its configured width is narrower than the screen
        int homeWidth = -1;
        try {
            homeWidth = (int) getResources().getDimension(R.dimen.app_home_feed_width);
        } catch (Resources.NotFoundException e) {}

        if (homeWidth > 0 && homeWidth < screenWidth) {
            // A 1080px screen and a 720px feed width give 180px of padding on each side; the top
            // and bottom padding are kept.
            int paddingAdjustment = (screenWidth - homeWidth) / 2;
            setPadding(paddingAdjustment, getPaddingTop(), paddingAdjustment, getPaddingBottom());
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(ColorUtil.processColor(theme.get(ThemeColor.APP_BGD), Mode.AUTO, 0.03f));
    }
}
