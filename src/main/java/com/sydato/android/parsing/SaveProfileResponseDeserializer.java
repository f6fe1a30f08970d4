package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.models.User;

import java.lang.reflect.Type;

/**
 * The profile endpoint answers with the saved user itself; this wraps it as the response's current
 * user. The user is read with the context, so its profile goes through the registered UserProfile
 * adapter.
 */
public class SaveProfileResponseDeserializer implements JsonDeserializer<SaveProfileResponse> {

    @Override
    public SaveProfileResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("A saved profile must be a JSON object: " + json);
        }
        User user = context.deserialize(json, User.class);
        return new SaveProfileResponse(user);
    }
}
