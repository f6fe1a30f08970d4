package com.sydato.rest.rest;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import retrofit2.Invocation;

/**
 * OkHttp interceptor of every request made through {@link RetrofitProvider}:
 * <ul>
 *     <li>adds the app's headers from {@link AppInfo} (see {@link #appHeaders(AppInfo)});</li>
 *     <li>for a {@link BuilderAuthAPI} method sent to the API root, adds the session's JWT as
 *     {@value #HEADER_AUTHORIZATION} and, when the answer is 401 and the method is not
 *     {@link IgnoreUnauthorized}, expires the session through {@link AuthHandler#expireToken()}
 *     (on the main thread);</li>
 *     <li>for a {@link HMACSigned} method, adds the body's hash and the device id from
 *     {@link RequestSigner}.</li>
 * </ul>
 * The Retrofit method of a request is read from its {@link Invocation} tag. Headers a request
 * already carries are kept.
 */
public class BuilderInterceptor implements Interceptor {

    private static final String HEADER_USER_AGENT = "User-Agent";
    private static final String HEADER_APP_ID = "x-gb-appid";
    private static final String HEADER_APP_UID = "x-gb-appuid";
    private static final String HEADER_VERSION = "x-gb-version";
    private static final String HEADER_UUID = "x-gb-uuid";
    private static final String HEADER_UUID_HASH = "x-gb-uuid-hash";
    private static final String HEADER_SPACE_UID = "GB-SPACEUID";
    public static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_SIGNATURE = "x-gb-signature";
    private static final String HEADER_SDID = "x-gb-sdid";

    /**
     * What the app tells the backend about itself. Every getter is read per request.
     */
    public interface AppInfo {
        String getApiRoot();

        String getAppId();

        String getAppUID();

        String getCurrentSpaceUid();

        String getGuidebookVersion();

        String getUUID();

        String getUUIDHash();

        String getUserAgent();
    }

    /**
     * The signed-in user's session.
     */
    public interface AuthHandler {
        /**
         * The session's token, or null/empty when nobody is signed in.
         */
        String getJwt();

        boolean isLoginEnabled();

        /**
         * Ends the session after the backend refused its token.
         */
        void expireToken();
    }

    /**
     * Signs request bodies of {@link HMACSigned} methods.
     */
    public interface RequestSigner {
        boolean canSign();

        String getHash(String body);

        String getSdid();
    }

    private volatile AppInfo appInfo;
    private volatile AuthHandler authHandler;
    private volatile RequestSigner signer;

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setAuthHandler(AuthHandler authHandler) {
        this.authHandler = authHandler;
    }

    public void setSigner(RequestSigner signer) {
        this.signer = signer;
    }

    /**
     * The headers every request to the backend carries, from the current values of appInfo. Empty
     * values are left out.
     */
    public static Map<String, String> appHeaders(AppInfo appInfo) {
        Map<String, String> headers = new LinkedHashMap<>();
        if (appInfo == null) {
            return headers;
        }
        putIfNotEmpty(headers, HEADER_USER_AGENT, appInfo.getUserAgent());
        putIfNotEmpty(headers, HEADER_APP_ID, appInfo.getAppId());
        putIfNotEmpty(headers, HEADER_APP_UID, appInfo.getAppUID());
        putIfNotEmpty(headers, HEADER_VERSION, appInfo.getGuidebookVersion());
        putIfNotEmpty(headers, HEADER_UUID, appInfo.getUUID());
        putIfNotEmpty(headers, HEADER_UUID_HASH, appInfo.getUUIDHash());
        putIfNotEmpty(headers, HEADER_SPACE_UID, appInfo.getCurrentSpaceUid());
        return headers;
    }

    private static void putIfNotEmpty(Map<String, String> headers, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            headers.put(name, value);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Method method = retrofitMethod(request);
        Request.Builder builder = request.newBuilder();

        AppInfo appInfo = this.appInfo;
        for (Map.Entry<String, String> header : appHeaders(appInfo).entrySet()) {
            if (request.header(header.getKey()) == null) {
                builder.header(header.getKey(), header.getValue());
            }
        }

        AuthHandler authHandler = this.authHandler;
        boolean sentJwt = false;
        if (method != null && method.isAnnotationPresent(BuilderAuthAPI.class)
                && authHandler != null && isApiRoot(request.url(), appInfo)) {
            if (request.header(HEADER_AUTHORIZATION) != null) {
                sentJwt = true;
            } else {
                String jwt = authHandler.getJwt();
                if (!TextUtils.isEmpty(jwt)) {
                    builder.header(HEADER_AUTHORIZATION, jwt);
                    sentJwt = true;
                }
            }
        }

        RequestSigner signer = this.signer;
        if (method != null && method.isAnnotationPresent(HMACSigned.class)
                && signer != null && signer.canSign()) {
            builder.header(HEADER_SIGNATURE, signer.getHash(bodyToString(request.body())));
            builder.header(HEADER_SDID, signer.getSdid());
        }

        Response response = chain.proceed(builder.build());

        if (response.code() == 401 && sentJwt
                && !method.isAnnotationPresent(IgnoreUnauthorized.class)
                && authHandler.isLoginEnabled()) {
            final AuthHandler expiring = authHandler;
            postToMainThread(expiring::expireToken);
        }
        return response;
    }

    private static void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Method retrofitMethod(Request request) {
        Invocation invocation = request.tag(Invocation.class);
        return invocation == null ? null : invocation.method();
    }

    /**
     * Whether url goes to the host of the API root, so the session's token is never sent to
     * another host. Without an API root every host counts.
     */
    private static boolean isApiRoot(HttpUrl url, AppInfo appInfo) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.getApiRoot())) {
            return true;
        }
        HttpUrl root = HttpUrl.parse(appInfo.getApiRoot());
        return root == null || (root.host().equals(url.host()) && root.port() == url.port());
    }

    private static String bodyToString(RequestBody body) throws IOException {
        if (body == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }
}
