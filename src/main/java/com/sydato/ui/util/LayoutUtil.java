package com.sydato.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.MarginLayoutParamsCompat;

/**
 * Layout helpers: one-shot callbacks after the next layout pass, and start/end margins.
 */
public final class LayoutUtil {

    private LayoutUtil() {
    }

    /**
     * Called once, after the layout pass that follows registration.
     */
    public interface LayoutListener {
        void onLayout();
    }

    /**
     * Runs the listener once after the next global layout of the view's tree, when the view's
     * size and position are known. The listener unregisters itself before it runs. A view that
     * is never laid out again never calls it.
     */
    public static void afterLayout(final View view, final LayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The observer may have been replaced since registration (for example on attach),
                // so the current one is asked, and only while it is still alive.
                ViewTreeObserver observer = view.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.removeOnGlobalLayoutListener(this);
                }
                listener.onLayout();
            }
        });
    }

    /**
     * Sets the start margin (left in left-to-right layouts, right in right-to-left ones).
     */
    public static void setMarginStartCompat(ViewGroup.MarginLayoutParams params, int marginStart) {
        MarginLayoutParamsCompat.setMarginStart(params, marginStart);
    }

    /**
     * Sets the end margin (right in left-to-right layouts, left in right-to-left ones).
     */
    public static void setMarginEndCompat(ViewGroup.MarginLayoutParams params, int marginEnd) {
        MarginLayoutParamsCompat.setMarginEnd(params, marginEnd);
    }
}
