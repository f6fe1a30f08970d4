/*
 * Blocks drag-scrolling on the home screen while a count of blocking home events is above zero.
 * Sticky EventBus subscriptions adjust the count between attach and detach, and dispatchTouchEvent
 * swallows move events while the count is positive.
 */
package com.sydato.android.home.view;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.home.event.HomeEvent;
import com.sydato.android.home.event.HomeLoadingCompleteEvent;
import com.sydato.android.home.event.HomeLoadingStartedEvent;
import com.sydato.ui.util.ColorUtil;

import org.greenrobot.eventbus.ThreadMode;

public class HomeCoordinatorLayout extends CoordinatorLayout {

    private int scrollBlockCount = 0;

    public HomeCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(ColorUtil.lightenOrDarkenColorByAmount(ContextCompat.getColor(context, R.color.app_bgd), 0.03f, true));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_MOVE is swallowed, so down and up events still reach the children; returning
        // true marks the move as handled without dispatching it.
        boolean shouldBlockScrolling = scrollBlockCount > 0 && event.getAction() == MotionEvent.ACTION_MOVE;

        return shouldBlockScrolling || super.dispatchTouchEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        // Resetting here makes the next attach start from zero before sticky events are delivered
        // again on registration.
        scrollBlockCount = 0;
        super.onDetachedFromWindow();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HomeEvent event) {
        // A blocking event adds one and any other event subtracts one; the count is clamped at 0,
        // so an unmatched release cannot make it negative.
        scrollBlockCount = Math.max(0, scrollBlockCount + (event.shouldBlockScrolling() ? 1 : -1));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HomeLoadingStartedEvent event) {
        onEvent((HomeEvent) event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HomeLoadingCompleteEvent event) {
        // Removing the sticky start event stops a later registration from receiving it again and
        // re-blocking scrolling.
        EventBus.getDefault().removeStickyEvent(HomeLoadingStartedEvent.class);
        onEvent((HomeEvent) event);
    }
}
