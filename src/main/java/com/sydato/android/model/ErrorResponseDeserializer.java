package com.sydato.android.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.models.ErrorResponse;

import java.lang.reflect.Type;

/**
 * Reads an error body of the backend into the {@link ErrorResponse} subclass it stands for:
 * <pre>
 * { "code": "not_authorized", "message": "Your session has expired." }
 * { "code": "does_not_exist", "message": "...", "initial_data": { "email": "a@b.c", ... } }
 * </pre>
 * A body with initial_data (or code "does_not_exist") is an {@link ErrorResponse.ErrorDoesNotExistData},
 * code "not_authorized" an {@link ErrorResponse.ErrorNotAuthorized}, "invalid_credentials" and
 * "invalid_input" an {@link ErrorResponse.ErrorOfType} of that type; anything else, a missing code
 * included, an {@link ErrorResponse.ErrorUnknown}. The message is kept in every case. A body that
 * is not an object gives an ErrorUnknown without message.
 */
public class ErrorResponseDeserializer implements JsonDeserializer<ErrorResponse> {

    public static final String CODE = "code";
    public static final String MESSAGE = "message";
    public static final String INITIAL_DATA = "initial_data";

    public static final String CODE_NOT_AUTHORIZED = "not_authorized";
    public static final String CODE_DOES_NOT_EXIST = "does_not_exist";
    public static final String CODE_INVALID_CREDENTIALS = "invalid_credentials";
    public static final String CODE_INVALID_INPUT = "invalid_input";

    @Override
    public ErrorResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            return new ErrorResponse.ErrorUnknown();
        }
        JsonObject object = json.getAsJsonObject();
        String code = getString(object, CODE);
        String message = getString(object, MESSAGE);

        JsonElement initialData = object.get(INITIAL_DATA);
        boolean hasInitialData = initialData != null && initialData.isJsonObject();
        if (hasInitialData || CODE_DOES_NOT_EXIST.equals(code)) {
            // InitialData has no adapter of its own, so a plain Gson reads it from its annotations.
            ErrorResponse.ErrorDoesNotExistData.InitialData data = hasInitialData
                    ? new Gson().fromJson(initialData, ErrorResponse.ErrorDoesNotExistData.InitialData.class)
                    : null;
            return new ErrorResponse.ErrorDoesNotExistData(message, data);
        }
        if (CODE_NOT_AUTHORIZED.equals(code)) {
            return new ErrorResponse.ErrorNotAuthorized(message);
        }
        if (CODE_INVALID_CREDENTIALS.equals(code) || CODE_INVALID_INPUT.equals(code)) {
            return new ErrorResponse.ErrorOfType(CODE_INVALID_INPUT.equals(code)
                    ? ErrorResponse.TYPE.INVALID_INPUT : ErrorResponse.TYPE.INVALID_CREDENTIALS, message);
        }
        return new ErrorResponse.ErrorUnknown(message);
    }

    private static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }
}
