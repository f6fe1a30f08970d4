package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.sydato.android.view.HomeBottomNavigationView;

/**
 * Holds the home pages stacked on each other, its children in page order, and shows one at a
 * time; the bottom navigation switches between them without swiping. Every page stays attached
 * while hidden, so it keeps its state and its event subscriptions. Pages that are
 * {@link HomePage}s are told when they are shown or hidden and get the back button and keyboard
 * changes while shown.
 */
public class HomeStackViewPager extends FrameLayout {

    private static final long FADE_IN_DURATION = 150L;

    private int currentPage = 0;

    public HomeStackViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Until a page is chosen, the first one is shown.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == currentPage ? VISIBLE : GONE);
        }
    }

    @Nullable
    private View getPage(int index) {
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    @Nullable
    private HomePage getHomePage(int index) {
        View page = getPage(index);
        return page instanceof HomePage ? (HomePage) page : null;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Shows the page at the index, fading it in, and hides the one shown before. Choosing the page
     * already shown changes nothing.
     */
    public void setCurrentPage(int index) {
        View next = getPage(index);
        if (next == null || (index == currentPage && next.getVisibility() == VISIBLE)) {
            return;
        }

        HomePage previous = getHomePage(currentPage);
        View previousView = getPage(currentPage);
        if (previousView != null && previousView != next) {
            previousView.animate().cancel();
            previousView.setVisibility(GONE);
        }
        if (previous != null && previousView != next) {
            previous.onPageHidden();
        }

        currentPage = index;

        next.animate().cancel();
        next.setAlpha(0f);
        next.setVisibility(VISIBLE);
        next.animate()
                .alpha(1f)
                .setDuration(FADE_IN_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        HomePage page = getHomePage(index);
        if (page != null) {
            page.onPageVisible();
        }
    }

    /**
     * Scrolls the page at the index back to its top, as when its tab is chosen again.
     */
    public void scrollToTop(int index) {
        View page = getPage(index);
        if (page instanceof HomeBottomNavigationView.TabSelectionListener) {
            ((HomeBottomNavigationView.TabSelectionListener) page).smoothScrollToTop();
        }
    }

    /**
     * @return true when the page shown handled the back button
     */
    public boolean onBackPressed() {
        HomePage page = getHomePage(currentPage);
        return page != null && page.onBackPressed();
    }

    public void onKeyboardDeployed() {
        HomePage page = getHomePage(currentPage);
        if (page != null) {
            page.onKeyboardDeployed();
        }
    }

    public void onKeyboardDismissed() {
        HomePage page = getHomePage(currentPage);
        if (page != null) {
            page.onKeyboardDismissed();
        }
    }

    /**
     * The home screen came back to the front: the page shown refreshes.
     */
    public void onResume() {
        HomePage page = getHomePage(currentPage);
        if (page != null) {
            page.onPageVisible();
        }
    }
}
