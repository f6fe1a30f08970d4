package com.sydato.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Hosts of the app's backend, read from the app's default shared preferences on every call.
 * <p>
 * Two preferences choose them (the debug settings screen edits both and restarts the app when
 * either changes):
 * <ul>
 *     <li>{@code api_environment}: {@code "production"} (the default) or {@code "local"};</li>
 *     <li>{@code host_ip}: with {@code "local"}, the host (and port) both the API and the metrics
 *     are served from, e.g. {@code 127.0.0.1:8080}; plain http is assumed unless a scheme is
 *     given.</li>
 * </ul>
 * Hosts are returned without a trailing '/', so callers append paths that start with '/'.
 */
public final class Settings {

    private static final String KEY_API_ENVIRONMENT = "api_environment";
    private static final String KEY_HOST_IP = "host_ip";

    private static final String ENVIRONMENT_PRODUCTION = "production";
    private static final String ENVIRONMENT_LOCAL = "local";

    private static final String PRODUCTION_API_HOST = "https://api.example";
    private static final String PRODUCTION_METRICS_HOST = "https://metrics.example";
    private static final String LOCAL_DEFAULT_HOST = "127.0.0.1";

    private Settings() {
    }

    public static String getAPIHost(Context context) {
        String localHost = getLocalHost(context);
        return localHost != null ? localHost : PRODUCTION_API_HOST;
    }

    public static String getMetricsHost(Context context) {
        String localHost = getLocalHost(context);
        return localHost != null ? localHost : PRODUCTION_METRICS_HOST;
    }

    /**
     * The host of the "local" environment, or null when another environment is chosen.
     */
    private static String getLocalHost(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String environment = preferences.getString(KEY_API_ENVIRONMENT, ENVIRONMENT_PRODUCTION);
        if (!ENVIRONMENT_LOCAL.equals(environment)) {
            return null;
        }
        String host = preferences.getString(KEY_HOST_IP, null);
        host = host == null ? "" : host.trim();
        if (TextUtils.isEmpty(host)) {
            host = LOCAL_DEFAULT_HOST;
        }
        if (!host.startsWith("http://") && !host.startsWith("https://")) {
            host = "http://" + host;
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }
}
