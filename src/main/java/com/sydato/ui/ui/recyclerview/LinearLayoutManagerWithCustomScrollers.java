package com.sydato.ui.ui.recyclerview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that scrolls to a position with its own smooth scroller:
 * {@link #snapToPosition} brings the item to the start of the list (its top edge to the list's
 * top) rather than just into view, and long distances do not take long: the list first jumps to a
 * few items short of the target and glides the rest.
 */
public class LinearLayoutManagerWithCustomScrollers extends LinearLayoutManager {

    /**
     * How many items the glide covers at most after the jump.
     */
    private static final int MAX_SMOOTH_ITEMS = 8;

    /**
     * Milliseconds per inch: about twice as fast as the default scroller.
     */
    private static final float MILLIS_PER_INCH = 12f;

    private final Context context;

    public LinearLayoutManagerWithCustomScrollers(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Smoothly scrolls until the item at position sits at the start of the list. Nothing happens
     * for a position outside the list or while the list is not laid out.
     */
    public void snapToPosition(int position) {
        if (position < 0 || position >= getItemCount() || getChildCount() == 0) {
            return;
        }
        int first = findFirstVisibleItemPosition();
        if (first != RecyclerView.NO_POSITION && Math.abs(first - position) > MAX_SMOOTH_ITEMS) {
            int jumpTo = first > position ? position + MAX_SMOOTH_ITEMS : position - MAX_SMOOTH_ITEMS;
            scrollToPositionWithOffset(jumpTo, 0);
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLIS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
