package com.sydato.util;

import android.content.Context;

import java.io.File;

/**
 * Locations of the app's private data.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The absolute path of the named directory inside the app's private files directory, created
     * if missing, e.g. "/data/user/0/&lt;package&gt;/files/cache".
     */
    public static String getAppDataPath(Context context, String directoryName) {
        File directory = new File(context.getFilesDir(), directoryName);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            android.util.Log.w("FileUtil", "Could not create " + directory);
        }
        return directory.getAbsolutePath();
    }
}
