/*
 * Shows a stack of placeholder cards over the home feed while its first load runs, then hides
 * itself. The constructor fills the screen height with CardLoadingView rows kept in views, and
 * setLoading passes one loading flag to each of them. Sticky EventBus events, handled on the main
 * thread while the view is attached, drive it: an initial-load start shows it and starts the
 * cards, and a load-complete hides it and stops them.
 */
package com.sydato.android.home.view;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.home.event.HomeLoadingCompleteEvent;
import com.sydato.android.home.event.HomeLoadingStartedEvent;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.LayoutUtil;
import com.sydato.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class HomeLoadingView extends FrameLayout implements AppThemeThemeable {
    /**
     * Every card added to this layout, in row order; setLoading walks this list, not the child
     * views.
     */
    private List<CardLoadingView> views = new ArrayList<>();

    public HomeLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The starting background is the app background shifted by 0.03; applyTheme later replaces
        // it with the theme's unshifted background.
        setBackgroundColor(ColorUtil.lightenOrDarkenColorByAmount(
                ContextCompat.getColor(context, R.color.app_bgd), 0.03f, true)
        );

        // Figure out how many Views to add
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final int heightPixels = displayMetrics.heightPixels;
        final int totalCardHeight = DimensionUtil.dpToPx(context, 200F + 16F);
        // Integer division drops any partial row, so the loop adds one more card; a 1920px screen
        // at density 3 gives 1920 / 648 = 2, so 3 cards.
        final int totalRows = (heightPixels / totalCardHeight);

        // Make a row for each view
        for (int i = 0; i < totalRows + 1; i++) {
            final CardLoadingView cardLoadingView = createCardLoadingView(context, attrs, i);

            views.add(cardLoadingView);
            addView(cardLoadingView);
        }

        // Loading is started through LayoutUtil.afterLayout instead of directly, so the cards
        // start once the view has been laid out.
        LayoutUtil.afterLayout(this, new LayoutUtil.LayoutListener() {
            @Override
            public void onLayout() {
                setLoading(true);
            }
        });

        // Being clickable, together with the two touch overrides below, stops touches from
        // reaching the feed behind the placeholder.
        setClickable(true);
    }

    private CardLoadingView createCardLoadingView(Context context, AttributeSet attrs, int rowIndex) {
        final CardLoadingView cardLoadingView = new CardLoadingView(context, attrs);

        // Stays -1 when the feed width resource is absent, and the card then matches the parent's
        // width.
        int homeWidth = -1;
        try {
            homeWidth = (int) getResources().getDimension(R.dimen.app_home_feed_width);
        } catch (Resources.NotFoundException e) {}

        FrameLayout.LayoutParams params;
        if (homeWidth > 0) {
            params = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.app_home_feed_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int margin = DimensionUtil.dpToPx(context, 16);

        // Rows are placed by top margin alone: row 0 sits at 16dp and each later row 240dp further
        // down (2 × 16dp + 208dp), so row 2 starts at 496dp.
        params.setMargins(0, margin + (rowIndex * (margin * 2 + DimensionUtil.dpToPx(context, 208F))), 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        cardLoadingView.setLayoutParams(params);

        return cardLoadingView;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HomeLoadingStartedEvent event) {
        // Non-initial loads leave the placeholder as it is.
        if (event.isInitialLoad()) {
            setVisibility(VISIBLE);
            setLoading(true);
        }
    }

    public void setLoading(boolean loading) {
        for (CardLoadingView cardLoadingView: views) {
            cardLoadingView.setLoading(loading);
        }
    }

    /**
     * Being sticky, a completion posted before this view attaches is delivered when it registers,
     * so the view hides at once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HomeLoadingCompleteEvent event) {
        setVisibility(GONE);
        setLoading(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
