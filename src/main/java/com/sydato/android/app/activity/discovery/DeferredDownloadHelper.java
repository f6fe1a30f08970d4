/*
 * Checks the API host for a guide waiting to be downloaded after install, and records a pending
 * download from a referrer. checkForDownload makes an asynchronous call with short timeouts and
 * its own headers. The Retrofit callback passes the response to onDeferredDownloadResponse or the
 * failure to onDeferredDownloadFailure. The response body is kept in guideUri, read by
 * getDeferredDownloadUri, and the listener is told whether it is non-empty. enqueueDownload posts
 * the referrer and variable id, and calls its listener the same way whether the call succeeds or
 * fails.
 */
package com.sydato.android.app.activity.discovery;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.network.DeferredDownloadApi;
import com.sydato.android.network.DeferredDownloadBody;
import com.sydato.rest.Settings;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DeferredDownloadHelper {

    /**
     * Given true only when a non-empty URI was received, and false on a network failure.
     */
    public interface DeferredDownloadListener {
        void onDeferredDownloadWaiting(boolean canRedirect);
    }

    public interface EnqueueDownloadListener {
        void onComplete();
    }

    /**
     * Starts empty, so getDeferredDownloadUri returns "" until a response body has been read.
     */
    private int guideId = -1;
    private String guideUri = "";

    private String createFakeChromeUserAgent() {
        // Browser-style user-agent built from the OS release, device model, build display id and
        // default locale. enqueueDownload passes it to the API call.
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL +
                " Build/" + Build.DISPLAY + "; " + Locale.getDefault().toString() +
                ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.0.0 Safari/537.36";
    }

    private String createGuidebookUserAgent(Context context) throws PackageManager.NameNotFoundException {
        // Joins the installed version name and the gb_version integer resource with "_", then adds
        // the same device fields. It throws if package info for this app's own package cannot be
        // found.
        return "Guidebook/" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName +
                "_" + context.getResources().getInteger(R.integer.gb_version) +
                " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL +
                " Build/" + Build.DISPLAY + "; " + Locale.getDefault().toString() + ")";
    }

    public void checkForDownload(final Context context, final DeferredDownloadListener listener) {
        // The 1500 ms read and write timeouts keep the check short, so an unresponsive server ends
        // in onFailure and the listener gets false.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .readTimeout(1500L, TimeUnit.MILLISECONDS)
                .writeTimeout(1500L, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(chain -> {
                    String userAgent;
                    try {
                        // The interceptor runs on each request, so both headers come from the
                        // context at send time. If package lookup fails, User-Agent is sent empty
                        // rather than the request failing.
                        userAgent = createGuidebookUserAgent(context);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        userAgent = "";
                    }
                    return chain.proceed(chain.request().newBuilder()
                            .header("User-Agent", userAgent)
                            .header("x-gb-appid", context.getResources().getString(R.string.app_id))
                            .build());
                });

        // No converter factory is added, so the body arrives as a raw ResponseBody and is read as
        // text below.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Settings.getAPIHost(context))
                .client(okHttpClientBuilder.build())
                .build();

        retrofit.create(DeferredDownloadApi.class).getDeferredDownloadGuide().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                onDeferredDownloadResponse(call, response, listener);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onDeferredDownloadFailure(call, t, listener);
            }
        });
    }

    public void enqueueDownload(final Context context, final String referrer, final String variableId, final EnqueueDownloadListener listener) {
        // The Gson converter is needed here to serialize the DeferredDownloadBody request body.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Settings.getAPIHost(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Call<ResponseBody> call = retrofit.create(DeferredDownloadApi.class)
                .enqueueDeferredDownload(new DeferredDownloadBody(referrer, variableId, null, null), createFakeChromeUserAgent());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Both outcomes call onComplete with no result, so the caller goes on either way.
                listener.onComplete();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onComplete();
            }
        });
    }

    public String getDeferredDownloadUri() {
        return guideUri;
    }

    public void onDeferredDownloadFailure(Call<ResponseBody> call, Throwable t, DeferredDownloadListener listener) {
        t.printStackTrace();
        listener.onDeferredDownloadWaiting(false);
    }

    public void onDeferredDownloadResponse(Call<ResponseBody> call, Response<ResponseBody> response, DeferredDownloadListener listener) {
        if (response.isSuccessful() && response.body() != null) {
            try {
                // string() reads the whole body as text. If it throws IOException, guideUri keeps
                // its earlier value.
                guideUri = response.body().string();
                // strip the quotes the response may be wrapped in
                if (guideUri.startsWith("\"") && guideUri.endsWith("\"")) {
                    guideUri = guideUri.substring(1, guideUri.length() - 1);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reports true exactly when guideUri is non-empty, so an empty body or unsuccessful
        // response gives false unless an earlier call had already set it.
        listener.onDeferredDownloadWaiting(!TextUtils.isEmpty(guideUri));
    }
}
