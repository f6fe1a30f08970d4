package com.sydato.ui.util;

import android.os.Build;

/**
 * Platform version checks.
 */
public final class SdkUtil {

    private SdkUtil() {
    }

    /**
     * True on Lollipop (API 21) and later.
     */
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Views have elevation, shadows and outline providers from Lollipop on.
     */
    public static boolean supportsElevation() {
        return isLollipop();
    }
}
