package com.sydato.rest;

import com.sydato.models.ErrorResponse;

import java.net.HttpURLConnection;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Turns a failed Retrofit call into the app's {@link ErrorResponse}.
 */
public class ErrorResponseUtil {

    private ErrorResponseUtil() {
    }

    /**
     * A 401 answer is {@link ErrorResponse.ErrorNotAuthorized}; any other failure, network errors
     * included, is {@link ErrorResponse.ErrorUnknown} carrying the error's message.
     */
    public static ErrorResponse parseError(RetrofitError error) {
        Response response = error.getResponse();
        if (response != null && response.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return new ErrorResponse.ErrorNotAuthorized(error.getMessage());
        }
        return new ErrorResponse.ErrorUnknown(error.getMessage());
    }

    /**
     * The same for an error answer to a Retrofit 2 call: 401 is
     * {@link ErrorResponse.ErrorNotAuthorized}, any other status {@link ErrorResponse.ErrorUnknown}.
     */
    public static ErrorResponse parseError(retrofit2.Response<?> response) {
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return new ErrorResponse.ErrorNotAuthorized();
        }
        return new ErrorResponse.ErrorUnknown();
    }
}
