package com.sydato.android.network;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Deferred downloads: a guide chosen on the web before the app was installed is queued for the
 * device, and the app asks for it on its first start. The backend recognises the device by the
 * request it sees (address and user agent), so the two calls must send matching agents.
 */
public interface DeferredDownloadApi {

    /**
     * The URI of the guide waiting for this device, as a raw (possibly quoted) string; empty when
     * none is waiting.
     */
    @GET("/api/deferred-download/")
    Call<ResponseBody> getDeferredDownloadGuide();

    /**
     * Queues a guide for this device.
     */
    @POST("/api/deferred-download/")
    Call<ResponseBody> enqueueDeferredDownload(@Body DeferredDownloadBody body, @Header("User-Agent") String userAgent);
}
