package com.sydato.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sydato.rest.rest.BuilderInterceptor;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Headers for requests to the backend that do not go through Retrofit 2 (Retrofit 1 APIs of
 * {@link ApiUtil}, downloads, plain URL connections), and the device's install id.
 * <p>
 * The general headers are the ones {@link BuilderInterceptor} sends, from the {@link
 * BuilderInterceptor.AppInfo} given to {@link #init}. The secure headers carry the session's token,
 * which is read from the auth handler by {@link #init} and again by every {@link #updateAuthToken}
 * (called whenever the session's token is stored or cleared).
 */
public final class ApiUtils {

    private static final String PREFERENCES = "com.sydato.rest.ApiUtils";
    private static final String KEY_UUID = "uuid";

    private static volatile BuilderInterceptor.AppInfo appInfo;
    private static volatile String authToken;

    private ApiUtils() {
    }

    public static void init(Context context, BuilderInterceptor.AuthHandler authHandler,
                            BuilderInterceptor.AppInfo appInfo) {
        ApiUtils.appInfo = appInfo;
        // Made now, so the id exists before the first request asks for it.
        getUUID(context);
        updateAuthToken(context, authHandler);
    }

    public static void updateAuthToken(Context context, BuilderInterceptor.AuthHandler authHandler) {
        authToken = authHandler == null ? null : authHandler.getJwt();
    }

    /**
     * A random id made on the first call and kept for as long as the app stays installed.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String uuid = preferences.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * The SHA-256 of {@link #getUUID}, in lower-case hex.
     */
    public static String getUUIDHash(Context context) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(getUUID(context).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Map<String, String> getHeaders() {
        return BuilderInterceptor.appHeaders(appInfo);
    }

    /**
     * The session's token, when somebody is signed in.
     */
    public static Map<String, String> getSecureHeaders() {
        Map<String, String> headers = new HashMap<>();
        String token = authToken;
        if (!TextUtils.isEmpty(token)) {
            headers.put(BuilderInterceptor.HEADER_AUTHORIZATION, token);
        }
        return headers;
    }

    /**
     * Puts the general headers on connection; the token is left to the caller.
     */
    public static void setHeaders(URLConnection connection) {
        for (Map.Entry<String, String> header : getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
    }
}
