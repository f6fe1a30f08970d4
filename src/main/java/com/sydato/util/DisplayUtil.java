package com.sydato.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * Display density, size, orientation and on-screen view positions.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * True for xhdpi (320 dpi) and denser screens.
     */
    public static boolean isXHighDensityDisplay(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
    }

    /**
     * Rounds to the nearest pixel: 20 dp at density 3.0 gives 60 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The view's top-left corner in screen coordinates, as {x, y}.
     */
    public static int[] getAbsoluteViewCoords(View view) {
        int[] coords = new int[2];
        view.getLocationOnScreen(coords);
        return coords;
    }

    /**
     * The default display of the context's window manager.
     */
    public static Display getDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    /**
     * The current orientation, one of the Configuration.ORIENTATION_ constants.
     */
    public static int getScreenOrientation() {
        return Resources.getSystem().getConfiguration().orientation;
    }
}
