package com.sydato.android.util;

import android.content.Context;
import android.os.Build;

import com.sydato.android.BuildConfig;

/**
 * The User-Agent the app sends to its backend: app id and version, then the device.
 */
public final class UserAgentUtil {

    private UserAgentUtil() {
    }

    /**
     * E.g. "com.example.app/2024.1.0 (202401001; Android 15; Google Pixel 8)".
     */
    public static String makeUserAgent(Context context) {
        return String.format("%s/%s (%d; Android %s; %s %s)",
                context.getPackageName(), BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE,
                Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL);
    }
}
