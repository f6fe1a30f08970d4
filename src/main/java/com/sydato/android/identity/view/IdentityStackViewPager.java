/*
 * Stacks every page the Adapter creates as full-size children of one FrameLayout, showing only the
 * child at currentPage and keeping the rest GONE. Visibility callbacks to IdentityPage children
 * follow the resumed flag: onResume and onPause report the current page, and setAdapter and
 * setCurrentPage report a switch only while resumed, hiding the old page before showing the new
 * one. Activity results and window insets go to every child, not only the shown one.
 */
package com.sydato.android.identity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The identity screen's pages stacked on each other, only the current one shown. Pages that are
 * IdentityPage hear when they are shown or hidden (while the screen is resumed) and get activity results.
 */
public class IdentityStackViewPager extends FrameLayout {

    public interface IdentityPage {
        void onPageVisible();

        void onPageHidden();

        void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
    }

    /** Makes the pages. */
    public abstract static class Adapter {
        public abstract int getCount();

        public abstract View createPage(ViewGroup parent, int position);
    }

    private Adapter adapter;
    /**
     * Index of the shown child; setAdapter clamps it into 0..count-1, so it stays 0 when there are
     * no pages.
     */
    private int currentPage = 0;
    /**
     * Set by onResume and cleared by onPause; the host must call both for pages to get any visible
     * or hidden callbacks.
     */
    private boolean resumed = false;

    public IdentityStackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Nullable
    public Adapter getAdapter() {
        return adapter;
    }

    /** Replaces the pages by the adapter's, keeping the current page index where it still exists. */
    public void setAdapter(@Nullable Adapter adapter) {
        // The old page must hear it is hidden before removeAllViews, since afterwards the index
        // points at the new pages.
        if (resumed) {
            pageHidden(currentPage);
        }
        removeAllViews();
        this.adapter = adapter;
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View page = adapter.createPage(this, i);
            page.setVisibility(GONE);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Clamp example: current 1 and an adapter with one page gives min(1, 0) = 0; with zero
        // pages min gives -1 and max lifts it back to 0.
        currentPage = Math.max(0, Math.min(currentPage, count - 1));
        if (count > 0) {
            getChildAt(currentPage).setVisibility(VISIBLE);
            if (resumed) {
                pageVisible(currentPage);
            }
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        // Out-of-range and same-page requests return early, so no page gets a hidden and visible
        // pair for a non-change.
        if (page < 0 || page >= getChildCount() || page == currentPage) {
            return;
        }
        getChildAt(currentPage).setVisibility(GONE);
        if (resumed) {
            pageHidden(currentPage);
        }
        currentPage = page;
        getChildAt(page).setVisibility(VISIBLE);
        if (resumed) {
            pageVisible(page);
        }
    }

    public void onResume() {
        resumed = true;
        pageVisible(currentPage);
    }

    public void onPause() {
        resumed = false;
        pageHidden(currentPage);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IdentityPage) {
                ((IdentityPage) child).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /** Every page gets the insets, not just the first that would consume them. */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).dispatchApplyWindowInsets(insets);
        }
        return insets;
    }

    private void pageVisible(int position) {
        // The bounds check covers an empty pager, where currentPage is 0 but no child exists; null
        // fails the instanceof test, so nothing is called.
        View page = position < getChildCount() ? getChildAt(position) : null;
        if (page instanceof IdentityPage) {
            ((IdentityPage) page).onPageVisible();
        }
    }

    private void pageHidden(int position) {
        View page = position < getChildCount() ? getChildAt(position) : null;
        if (page instanceof IdentityPage) {
            ((IdentityPage) page).onPageHidden();
        }
    }
}
