package com.sydato.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts between density-independent pixels and screen pixels using the context's display
 * density.
 */
public final class DimensionUtil {

    private DimensionUtil() {
    }

    /**
     * Rounds to the nearest pixel: 16 dp at density 2.0 gives 32 px, 1.5 dp at density 1.5 gives
     * 2 px.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * metrics.density);
    }

    /**
     * Rounds to the nearest dp: 12 px at density 2.0 gives 6 dp.
     */
    public static int pxToDp(Context context, int px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(px / metrics.density);
    }
}
