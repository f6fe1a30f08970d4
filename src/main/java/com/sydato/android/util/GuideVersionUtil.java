package com.sydato.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.sydato.persistence.home.HomeGuide;

/**
 * Whether this app is recent enough for a guide. A guide names the lowest app version code that
 * can open it; older apps must be updated before downloading it.
 */
public final class GuideVersionUtil {

    private GuideVersionUtil() {
    }

    /**
     * True when the guide asks for a newer app than this one.
     */
    public static boolean needsAppUpgrade(Context context, HomeGuide guide) {
        int minAppVersion = guide.getMinAppVersion();
        return minAppVersion > 0 && getAppVersionCode(context) < minAppVersion;
    }

    private static long getAppVersionCode(Context context) {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            // The running package is always installed; without its info nothing is outdated.
            return Long.MAX_VALUE;
        }
    }
}
