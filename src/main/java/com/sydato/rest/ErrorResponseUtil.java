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
     * A network failure is a {@link ErrorResponse.TYPE#NETWORK_ERROR}; an answer's error body is
     * read by the API's Gson (its ErrorResponse deserializer: does not exist, invalid credentials
     * or input...). A 401 answer whose body tells no known error is
     * {@link ErrorResponse.ErrorNotAuthorized}; anything else is {@link ErrorResponse.ErrorUnknown}
     * carrying the body's message, or else the error's.
     */
    public static ErrorResponse parseError(RetrofitError error) {
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
            return new ErrorResponse.ErrorOfType(ErrorResponse.TYPE.NETWORK_ERROR, error.getMessage());
        }
        Response response = error.getResponse();
        ErrorResponse body = null;
        if (response != null && response.getBody() != null) {
            try {
                body = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
            } catch (RuntimeException e) {
                // not an error body the app knows
            }
        }
        if (body != null && body.getType() != ErrorResponse.TYPE.UNKNOWN) {
            return body;
        }
        if (response != null && response.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return new ErrorResponse.ErrorNotAuthorized(error.getMessage());
        }
        return new ErrorResponse.ErrorUnknown(body != null && body.getMessage() != null ? body.getMessage() : error.getMessage());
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
