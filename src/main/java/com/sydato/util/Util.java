package com.sydato.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

/**
 * Assorted helpers: bundle reads, device capabilities (GPU texture limit, Google Play services,
 * external storage, large-tablet landscape layout), map URLs and small array and string helpers.
 */
public final class Util {

    private static final String TAG = "Util";

    private static final String PREFS_NAME = "device_capabilities";
    private static final String KEY_MAX_TEXTURE_SIZE = "max_texture_size";

    /**
     * Used when the GPU limit is unknown. Every OpenGL ES 2 device in use supports at least this.
     */
    private static final int DEFAULT_MAX_TEXTURE_SIZE = 2048;

    private static final String GOOGLE_MAPS_CLASS = "com.google.android.gms.maps.GoogleMap";

    private static final String GMAPS_BASE_URL = "http://maps.google.com/maps";

    private static int maxTextureSize = 0;

    private Util() {
    }

    /**
     * Reads a long extra stored as any number type or as a numeric string. Missing, null or
     * unparsable values give -1.
     */
    public static long getLong(String key, Bundle bundle) {
        if (bundle == null) {
            return -1L;
        }
        Object value = bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return -1L;
            }
        }
        return -1L;
    }

    /**
     * Reads an int extra stored as any number type or as a numeric string. Missing, null or
     * unparsable values give -1.
     */
    public static int getInt(String key, Bundle bundle) {
        if (bundle == null) {
            return -1;
        }
        Object value = bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * See {@link ExtrasUtil#transferExtras(Activity, Fragment)}.
     */
    public static void transferExtras(Activity activity, Fragment fragment) {
        ExtrasUtil.transferExtras(activity, fragment);
    }

    /**
     * Queries the GPU's GL_MAX_TEXTURE_SIZE once through an off-screen EGL context and stores it,
     * so later getMaxTextureSize calls need no GL context. A failed query keeps any value stored
     * by an earlier launch.
     */
    public static void setMaxTextureSize(Application application) {
        int size = queryMaxTextureSize();
        if (size <= 0) {
            return;
        }
        maxTextureSize = size;
        application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_MAX_TEXTURE_SIZE, size)
                .apply();
    }

    /**
     * The largest bitmap side, in pixels, the GPU can draw, e.g. 4096. Falls back to 2048 when it
     * was never measured.
     */
    public static int getMaxTextureSize(Context context) {
        if (maxTextureSize <= 0 && context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            maxTextureSize = prefs.getInt(KEY_MAX_TEXTURE_SIZE, 0);
        }
        return maxTextureSize > 0 ? maxTextureSize : DEFAULT_MAX_TEXTURE_SIZE;
    }

    private static int queryMaxTextureSize() {
        EGLDisplay display = null;
        EGLContext eglContext = null;
        EGLSurface surface = null;
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (display == null || display.equals(EGL14.EGL_NO_DISPLAY)) {
                return 0;
            }
            int[] version = new int[2];
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                display = null;
                return 0;
            }
            int[] configAttributes = {
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] configCount = new int[1];
            if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, configCount, 0)
                    || configCount[0] == 0) {
                return 0;
            }
            int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
            int[] surfaceAttributes = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
            surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttributes, 0);
            if (eglContext == null || surface == null
                    || !EGL14.eglMakeCurrent(display, surface, surface, eglContext)) {
                return 0;
            }
            int[] size = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
            return size[0];
        } catch (RuntimeException | LinkageError e) {
            // No usable EGL (e.g. a headless environment): the size stays unknown.
            Log.w(TAG, "Could not query the maximum texture size", e);
            return 0;
        } finally {
            releaseEgl(display, eglContext, surface);
        }
    }

    private static void releaseEgl(EGLDisplay display, EGLContext eglContext, EGLSurface surface) {
        if (display == null) {
            return;
        }
        try {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != null) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (eglContext != null) {
                EGL14.eglDestroyContext(display, eglContext);
            }
            EGL14.eglTerminate(display);
        } catch (RuntimeException | LinkageError e) {
            Log.w(TAG, "Could not release the EGL context", e);
        }
    }

    /**
     * True when the Google Maps classes are part of the app, so maps can be shown in-app rather
     * than through a web page.
     */
    public static boolean hasGoogleMaps() {
        try {
            Class.forName(GOOGLE_MAPS_CLASS, false, Util.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                    == ConnectionResult.SUCCESS;
        } catch (RuntimeException e) {
            Log.w(TAG, "Could not check Google Play services", e);
            return false;
        }
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Landscape on a device whose smallest width is at least 720 dp (a 10" tablet), where the
     * guide menu stays open beside the content.
     */
    public static boolean isLargeTabletLandscapeMode(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                && configuration.smallestScreenWidthDp >= 720;
    }

    /**
     * Joins the non-empty parts with the separator, so empty parts leave no stray separators:
     * joinStrings(", ", {"Austin", ""}) gives "Austin" and joinStrings(", ", {"", ""}) gives "".
     */
    public static String joinStrings(String separator, String[] parts) {
        StringBuilder builder = new StringBuilder();
        if (parts == null) {
            return "";
        }
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * True when the arrays share at least one value.
     */
    public static boolean intersects(long[] first, long[] second) {
        if (first == null || second == null) {
            return false;
        }
        for (long a : first) {
            for (long b : second) {
                if (a == b) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A Google Maps web URL with a pin at the coordinates, labelled with the name when there is
     * one, e.g. "http://maps.google.com/maps?q=30.2672,-97.7431+(Convention%20Center)".
     */
    public static String getGmapsUrl(String name, float lat, float lon) {
        StringBuilder url = new StringBuilder(GMAPS_BASE_URL)
                .append("?q=")
                .append(lat)
                .append(',')
                .append(lon);
        if (!TextUtils.isEmpty(name)) {
            url.append("+(").append(Uri.encode(name)).append(')');
        }
        return url.toString();
    }

    /**
     * The activities that can handle the intent; empty when there are none.
     */
    public static List<ResolveInfo> getResolveInfos(Intent intent, Context context) {
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }
}
