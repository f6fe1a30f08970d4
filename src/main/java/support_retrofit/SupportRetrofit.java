/*
 * Wraps a Retrofit 2 instance: create returns its API proxies, and the static execute runs a call
 * synchronously. An I/O failure becomes a Retrofit 1 network error. A non-2xx response becomes a
 * Retrofit 1 HTTP error whose response is copied from the Retrofit 2 one: its status, message,
 * headers and error body. The converter handed to those errors is static, so all instances share
 * it. Each Builder.build replaces it with its own Gson.
 */
package support_retrofit;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit 2 client whose synchronous calls fail with Retrofit 1's RetrofitError, for callers written against Retrofit 1. */
public final class SupportRetrofit {

    /**
     * Uses a default Gson until a Builder builds. It is volatile so execute, on any thread, sees
     * the latest converter.
     */
    private static volatile GsonConverter errorConverter = new GsonConverter(new Gson());

    private final Retrofit retrofit;

    private SupportRetrofit(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> api) {
        return retrofit.create(api);
    }

    public static <T> T execute(Call<T> call) {
        // The URL is read before executing so that both error kinds can report it.
        String url = call.request().url().toString();
        retrofit2.Response<T> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            throw RetrofitError.networkError(url, e);
        }
        if (response.isSuccessful()) {
            // The body may be null, for example on a 204 response.
            return response.body();
        }
        // The error converter lets the error turn the copied body into objects.
        throw RetrofitError.httpError(url, toResponse(url, response), errorConverter, null);
    }

    private static Response toResponse(String url, retrofit2.Response<?> response) {
        List<Header> headers = new ArrayList<>();
        // Headers are copied by index, so their order and any repeated names are kept.
        for (int i = 0; i < response.headers().size(); i++) {
            headers.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        TypedByteArray body = null;
        // try-with-resources closes the error body once it has been read in full.
        try (ResponseBody errorBody = response.errorBody()) {
            if (errorBody != null) {
                byte[] bytes = errorBody.bytes();
                // An empty error body leaves the response with no body.
                if (bytes.length > 0) {
                    body = new TypedByteArray(errorBody.contentType() == null ? null : errorBody.contentType().toString(), bytes);
                }
            }
        } catch (IOException ignored) {
            // an unreadable error body leaves the response without one
        }
        return new Response(url, response.code(), response.message(), headers, body);
    }

    public static final class Builder {
        private final Retrofit.Builder builder;
        private final Gson gson;

        public Builder(String baseUrl, OkHttpClient client, Gson gson) {
            this.gson = gson;
            // A base URL gets a trailing slash if it lacks one: "/v1" becomes "/v1/".
            this.builder = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson));
        }

        public SupportRetrofit build() {
            // Replaces the converter used by every instance's errors, not only this one's.
            errorConverter = new GsonConverter(gson);
            return new SupportRetrofit(builder.build());
        }
    }
}
