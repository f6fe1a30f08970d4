package com.sydato.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Camera availability.
 */
public final class CameraUtil {

    private CameraUtil() {
    }

    /**
     * True when the device has any camera, front or back.
     */
    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
