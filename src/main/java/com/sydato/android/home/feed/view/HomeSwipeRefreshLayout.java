/*
 * A pull-to-refresh container driven by EventBus. A user pull posts a HomeRefreshEvent,
 * HomeLoadingStartedEvent shows the spinner for any load except the initial one, and
 * HomeLoadingCompleteEvent hides it. Colors come from resources at construction and are replaced
 * by theme colors in applyTheme.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.android.R;
import com.sydato.android.home.event.HomeLoadingCompleteEvent;
import com.sydato.android.home.event.HomeLoadingStartedEvent;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.HomeRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeSwipeRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, AppThemeThemeable {

    public HomeSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout acts as its own listener, so a pull leads to onRefresh.
        setOnRefreshListener(this);

        setProgressBackgroundColorSchemeResource(R.color.app_bgd);
        setColorSchemeResources(R.color.app_bgd_icon_primary);

        // Pass window insets through unchanged
        ViewCompat.setOnApplyWindowInsetsListener(this, (view, insets) -> insets);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int backgroundColor = theme.get(ThemeColor.APP_BGD);
        int tintColor = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        setProgressBackgroundColorSchemeColor(backgroundColor);
        setColorSchemeColors(tintColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are only received while attached; unregistering comes before super on detach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeLoadingCompleteEvent event) {
        // The spinner is cleared only if it is showing.
        if (isRefreshing()) {
            setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // The refresh is not started here; the spinner stays until a completion event arrives.
        new HomeRefreshEvent(true).post();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeLoadingStartedEvent event) {
        // The first load shows no spinner, so a pull spinner appears only for later loads.
        if (!event.isInitialLoad()) {
            setRefreshing(true);
        }
    }
}
