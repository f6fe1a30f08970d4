// Stand-in for Google Play services' availability check (play-services-base): the maps and
// location stand-ins beside it take the place of Play services here, so it is available
// (ConnectionResult.SUCCESS) to an app whose manifest names the Play services version it was built
// with, the meta-data the real check requires too.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey("com.google.android.gms.version")) {
                throw new IllegalStateException("The manifest needs the meta-data com.google.android.gms.version");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return ConnectionResult.SUCCESS;
    }
}
