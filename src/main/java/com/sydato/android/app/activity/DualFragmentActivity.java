package com.sydato.android.app.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.R;
import com.sydato.android.view.DisableableViewPager;
import com.sydato.module_common.activity.ObservableActivity;

/**
 * Supports activities that switch between two paged fragments.
 */
public abstract class DualFragmentActivity extends ObservableActivity
    implements ViewPager.OnPageChangeListener{

    private DisableableViewPager viewPager;

    /**
     * Go to the previous page or finish.
     * @return If another page was gone to, false if the activity should be finished, instead.
     */
    public boolean back() {
        // On the first page nothing moves, and the caller should finish the activity instead.
        if (viewPager.onFirstPage()) {
            return false;
        }

        viewPager.previousPage();
        return true;
    }

    /**
     * Go to the next page.
     * @return False if another page cannot be gone to. There is no side-effect.
     */
    public boolean next() {
        if (viewPager.onLastPage()) {
            return false;
        }

        viewPager.nextPage();
        return true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        viewPager = (DisableableViewPager)findViewById(R.id.container);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.view_pager_fragment_margin));
        viewPager.setAdapter(new Adapter(getSupportFragmentManager()));
        // Scrolling is turned off on the pager, so back() and next() are the way to move between
        // the two pages.
        viewPager.setScrollEnabled(false);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    /**
     * Called when the adapter instantiates the fragment at position 0; does nothing unless
     * overridden.
     */
    protected void onPrimaryAttached(final Fragment primaryFragment) {
    }

    /**
     * Override this method to be notified when and what fragment is attached to the activity.
     */
    protected void onSecondaryAttached(final Fragment secondaryFragment) {
    }

    protected abstract Fragment makePrimaryFragment();

    protected abstract Fragment makeSecondaryFragment();

    /**
     * Fixed two-page adapter: position 0 holds the primary fragment and position 1 the secondary.
     */
    private class Adapter extends FragmentPagerAdapter {
        private Adapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // super.instantiateItem can return a fragment the FragmentManager already holds
            // instead of calling getItem, so the attach hooks also fire for reused fragments.
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                onPrimaryAttached(fragment);
            }
            else {
                onSecondaryAttached(fragment);
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int i) {
            // Called only when no fragment exists yet for the position, so the make methods run
            // again after the activity is recreated.
            return 0 == i ? makePrimaryFragment() : makeSecondaryFragment();
        }
    }
}
