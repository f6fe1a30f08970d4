/*
 * Builds Retrofit 1 implementations of API interfaces, and builders for the support Retrofit,
 * aimed at the host that Settings.getAPIHost returns. All of them share one lazily built OkHttp
 * client and one Gson, and the class lock guards both. Each Retrofit 1 request passes through
 * OkHttp3Client, which turns it into an OkHttp request. The header interceptor then fills in the
 * default headers. The answer goes back to Retrofit as a Response whose body has been read whole
 * into bytes.
 */
package com.sydato.rest;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedOutput;
import support_retrofit.SupportRetrofit;

/**
 * Makes the Retrofit 1 implementations of the app's older API interfaces (synchronous methods that
 * throw {@link retrofit.RetrofitError}), on the app's backend ({@link Settings#getAPIHost}). Their
 * requests go through OkHttp with the headers of {@link #makeHeaderInterceptor()}, and bodies are
 * converted with the Gson given to {@link #init}.
 */
public final class ApiUtil {

    /**
     * The same limit applies to connecting, reading and writing, and each one has its own
     * 30-second limit.
     */
    private static final long TIMEOUT_SECONDS = 30;

    private static Gson gson;
    private static OkHttpClient okHttpClient;

    private ApiUtil() {
    }

    /**
     * Call this before the first newApi or retrofitBuilder. An API made earlier keeps the
     * converter that was built with the default Gson.
     */
    public static synchronized void init(Gson gson) {
        ApiUtil.gson = gson;
    }

    /**
     * Each call builds a new adapter and reads the host again, but every adapter uses the same
     * shared OkHttp client, so they all share its header interceptor and its connections.
     */
    public static <T> T newApi(Context context, Class<T> api) {
        return new RestAdapter.Builder()
                .setEndpoint(Settings.getAPIHost(context))
                .setClient(new OkHttp3Client(okHttpClient()))
                .setConverter(new GsonConverter(gson()))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build()
                .create(api);
    }

    public static SupportRetrofit.Builder retrofitBuilder(Context context, OkHttpClient client) {
        // The client given here takes the place of the shared one, so its requests get the default
        // headers only if the caller added makeHeaderInterceptor to it.
        return new SupportRetrofit.Builder(Settings.getAPIHost(context), client, gson());
    }

    /**
     * Adds the headers of {@link ApiUtils#getHeaders()} and {@link ApiUtils#getSecureHeaders()} to
     * each request, as they are when the request is made. Headers the request already has are
     * kept.
     */
    public static Interceptor makeHeaderInterceptor() {
        return chain -> {
            okhttp3.Request request = chain.request();
            okhttp3.Request.Builder builder = request.newBuilder();
            addMissing(request, builder, ApiUtils.getHeaders());
            // Secure headers are added after the plain ones. addMissing checks the original
            // request, not the builder, and builder.header replaces a value. So a key in both maps
            // ends up with the secure value, while a key the request already has keeps the
            // request's value.
            addMissing(request, builder, ApiUtils.getSecureHeaders());
            return chain.proceed(builder.build());
        };
    }

    private static void addMissing(okhttp3.Request request, okhttp3.Request.Builder builder, Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (request.header(header.getKey()) == null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
    }

    private static synchronized Gson gson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    private static synchronized OkHttpClient okHttpClient() {
        if (okHttpClient == null) {
            // The client is built on first use only. Later changes to the timeouts or the
            // interceptor do not reach a client that already exists.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(makeHeaderInterceptor())
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Retrofit 1's {@link Client} on top of an OkHttp 3 client. Response bodies are read whole,
     * so the connection is released before Retrofit converts them.
     */
    private static final class OkHttp3Client implements Client {
        private final OkHttpClient client;

        OkHttp3Client(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public Response execute(Request request) throws IOException {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
            for (Header header : request.getHeaders()) {
                // OkHttp's addHeader does not accept a null value, so a missing value is sent as
                // an empty header.
                String value = header.getValue() == null ? "" : header.getValue();
                builder.addHeader(header.getName(), value);
            }
            builder.method(request.getMethod(), toRequestBody(request.getMethod(), request.getBody()));

            // Closing the response here is safe because toTypedInput has already copied the body
            // into memory. The connection is released before Retrofit reads the body.
            try (okhttp3.Response response = client.newCall(builder.build()).execute()) {
                return new Response(response.request().url().toString(), response.code(),
                        response.message(), toHeaders(response.headers()), toTypedInput(response.body()));
            }
        }

        private static RequestBody toRequestBody(String method, final TypedOutput body) {
            if (body == null) {
                // OkHttp needs a body for POST, PUT and PATCH, so these get an empty one. Other
                // methods without a body get none.
                return requiresBody(method) ? RequestBody.create(null, new byte[0]) : null;
            }
            final MediaType mediaType = body.mimeType() == null ? null : MediaType.parse(body.mimeType());
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return mediaType;
                }

                @Override
                public long contentLength() {
                    // The length from Retrofit's TypedOutput is passed on unchanged.
                    return body.length();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    OutputStream out = sink.outputStream();
                    // The stream belongs to OkHttp's sink, so it is flushed here but not closed.
                    body.writeTo(out);
                    out.flush();
                }
            };
        }

        private static boolean requiresBody(String method) {
            return "POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method);
        }

        private static List<Header> toHeaders(Headers headers) {
            List<Header> result = new ArrayList<>(headers.size());
            for (int i = 0; i < headers.size(); i++) {
                result.add(new Header(headers.name(i), headers.value(i)));
            }
            return result;
        }

        private static TypedByteArray toTypedInput(ResponseBody body) throws IOException {
            if (body == null) {
                return null;
            }
            byte[] bytes = body.bytes();
            // A body with no bytes is returned as null, so Retrofit treats it as having no body at
            // all.
            if (bytes.length == 0) {
                return null;
            }
            MediaType mediaType = body.contentType();
            return new TypedByteArray(mediaType == null ? null : mediaType.toString(), bytes);
        }
    }
}
