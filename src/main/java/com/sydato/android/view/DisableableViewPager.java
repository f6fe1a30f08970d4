package com.sydato.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off, so that only code moves between pages
 * (previousPage / nextPage), e.g. in step-by-step screens.
 */
public class DisableableViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public DisableableViewPager(Context context) {
        super(context);
    }

    public DisableableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** false stops the user from swiping between pages; code can still change page. */
    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onTouchEvent(event);
    }

    public boolean onFirstPage() {
        return getCurrentItem() == 0;
    }

    /** True also when there is no adapter or it has no pages. */
    public boolean onLastPage() {
        return getAdapter() == null || getCurrentItem() >= getAdapter().getCount() - 1;
    }

    /** Moves one page back, with the smooth animation; does nothing on the first page. */
    public void previousPage() {
        if (!onFirstPage()) {
            setCurrentItem(getCurrentItem() - 1, true);
        }
    }

    /** Moves one page on, with the smooth animation; does nothing on the last page. */
    public void nextPage() {
        if (!onLastPage()) {
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }
}
