package com.sydato.rest.rest;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.sydato.common.presenter_utils.AndroidHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit 2 implementations of the app's API interfaces.
 * <p>
 * Every API shares one OkHttp client, whose {@link BuilderInterceptor} adds the app's headers, the
 * session's token and request signatures from what {@link #setAppInfo}, {@link #setAuthHandler}
 * and {@link #setSigner} were given. Bodies are converted with {@link #getGson()}. Calls of
 * {@link UsesGuidePermissions} methods pass {@link #guideInterceptor}; plain {@link retrofit2.Call}s
 * and RxJava 2 types (which run on the thread that subscribes) can be returned. Callbacks of
 * enqueued calls run on the main thread.
 * <p>
 * {@link #BASE_URL_DEFAULT} (the app's API, for {@link #newBuilderApi}) and
 * {@link #MARIE_URL_DEFAULT} (the metrics API, for {@link #newMarieApi}) are set at app start,
 * ending with '/'.
 */
public class RetrofitProvider {

    public static String BASE_URL_DEFAULT;
    public static String MARIE_URL_DEFAULT;

    public static final GuideCallAdapterFactory guideInterceptor = new GuideCallAdapterFactory();

    private static final long TIMEOUT_SECONDS = 30;

    private static final BuilderInterceptor builderInterceptor = new BuilderInterceptor();
    private static final Map<String, Retrofit> retrofits = new HashMap<>();

    private static Gson gson;
    private static OkHttpClient okHttpClient;
    private static Executor callbackExecutor;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * APIs made after this call convert with gson.
     */
    public static synchronized void setDefaultGson(Gson gson) {
        RetrofitProvider.gson = gson;
        retrofits.clear();
    }

    public static void setAppInfo(BuilderInterceptor.AppInfo appInfo) {
        builderInterceptor.setAppInfo(appInfo);
    }

    public static void setAuthHandler(BuilderInterceptor.AuthHandler authHandler) {
        builderInterceptor.setAuthHandler(authHandler);
    }

    public static void setSigner(BuilderInterceptor.RequestSigner signer) {
        builderInterceptor.setSigner(signer);
    }

    public static void setCurrentGuideProvider(GuideCallAdapterFactory.CurrentGuideProvider provider) {
        guideInterceptor.setCurrentGuideProvider(provider);
    }

    /**
     * Callbacks of calls enqueued on APIs made after this call run through the handler.
     */
    public static synchronized void setHandler(AndroidHandler handler) {
        callbackExecutor = handler::post;
        retrofits.clear();
    }

    /**
     * The API on the app's backend ({@link #BASE_URL_DEFAULT}).
     */
    public static <T> T newBuilderApi(Class<T> api) {
        return newApi(api, requireSet(BASE_URL_DEFAULT, "BASE_URL_DEFAULT"));
    }

    /**
     * The API on the metrics backend ({@link #MARIE_URL_DEFAULT}).
     */
    public static <T> T newMarieApi(Class<T> api) {
        return newApi(api, requireSet(MARIE_URL_DEFAULT, "MARIE_URL_DEFAULT"));
    }

    /**
     * The API on the given host; a missing trailing '/' is added.
     */
    public static <T> T newApi(Class<T> api, String baseUrl) {
        return retrofit(baseUrl).create(api);
    }

    private static String requireSet(String url, String name) {
        if (url == null) {
            throw new IllegalStateException("RetrofitProvider." + name + " is not set yet");
        }
        return url;
    }

    private static synchronized Retrofit retrofit(String baseUrl) {
        if (baseUrl == null) {
            throw new IllegalArgumentException("baseUrl == null");
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + '/';
        }
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient())
                    .callbackExecutor(callbackExecutor())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .addCallAdapterFactory(guideInterceptor)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    private static OkHttpClient okHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(builderInterceptor)
                    .build();
        }
        return okHttpClient;
    }

    private static Executor callbackExecutor() {
        if (callbackExecutor == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            callbackExecutor = mainHandler::post;
        }
        return callbackExecutor;
    }
}
