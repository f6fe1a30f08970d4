package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager of exactly two views, A (page 0) and B (page 1), made by the subclass. The pager asks
 * for each page when it first shows it; subclasses that need the same instance elsewhere cache it.
 */
public abstract class DualViewPager extends ViewPager {

    private static final int PAGE_COUNT = 2;

    public DualViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new DualAdapter());
    }

    /**
     * Moves to page B; false when it already shows.
     */
    public boolean next() {
        if (getCurrentItem() >= PAGE_COUNT - 1) {
            return false;
        }
        setCurrentItem(getCurrentItem() + 1);
        return true;
    }

    /**
     * Moves back to page A; false when it already shows, so the caller handles back itself.
     */
    public boolean back() {
        if (getCurrentItem() <= 0) {
            return false;
        }
        setCurrentItem(getCurrentItem() - 1);
        return true;
    }

    /** The first page. */
    protected abstract View makeViewA(Context context);

    /** The second page. */
    protected abstract View makeViewB(Context context);

    private class DualAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = position == 0 ? makeViewA(getContext()) : makeViewB(getContext());
            if (page.getParent() != container) {
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
