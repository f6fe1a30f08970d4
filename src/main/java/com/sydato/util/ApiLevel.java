package com.sydato.util;

import android.os.Build;

/**
 * Checks of the Android API level the app runs on.
 */
public final class ApiLevel {

    private ApiLevel() {
    }

    /**
     * True when the device runs the given API level or a later one.
     */
    public static boolean aboveEq(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
