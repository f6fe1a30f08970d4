/*
 * Launches a URI with an ACTION_VIEW intent when some other installed app can handle it.
 * Validation builds the intent, queries the matching activities, and rejects the URI if there are
 * none or if all belong to this app. The intent built during validation is cached and reused at
 * launch.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.sydato.util.Util;
import com.sydato.util.router.UriLauncher;

import java.util.List;

public class DefaultExternalUriLauncher extends UriLauncher<Uri> {

    /**
     * Set by validateInternal; if validation has not run, it stays null and getLaunchIntent builds
     * a fresh intent.
     */
    private Intent intent;

    public DefaultExternalUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        Uri uri = Uri.parse(uriString);
        intent = makeIntent(uri);
        List<ResolveInfo> info = Util.getResolveInfos(intent, context);
        if (info.size() <= 0) {
            throw new ValidationException("No activity found for data: '" + uriString + "'");
        }

        // Matches from this app alone do not count, so a URI that only this app handles is
        // rejected.
        if (!hasExternalPackage(info, context)) {
            throw new ValidationException("No external activity found for data: '" + uriString + "'");
        }
    }

    @Override
    protected Intent getLaunchIntent(Uri launchObject, Context context) {
        return intent == null ? makeIntent(launchObject) : intent;
    }

    @Override
    protected Uri parseLaunchObject(String data, Context context) {
        return Uri.parse(data);
    }

    private static boolean hasExternalPackage(List<ResolveInfo> resolveInfoList, Context context) {
        for(ResolveInfo resolveInfo : resolveInfoList) {
            // One activity from any other package is enough to return true.
            if(!context.getPackageName().equals(resolveInfo.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    private static Intent makeIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }
}
