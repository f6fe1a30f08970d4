package com.sydato.android.util.push;

import android.content.Context;
import android.util.Log;

import com.sydato.util.router.UriLauncher;

/** Opens the gb:// URL a push carried, once the screen that received it is showing. */
public final class GbUrlLauncher {

    private static final String TAG = "GbUrlLauncher";

    private GbUrlLauncher() {
    }

    public static void launch(Context context, String gbUrl) {
        if (!UriLauncher.launch(gbUrl, context)) {
            Log.w(TAG, "Could not open " + gbUrl);
        }
    }
}
