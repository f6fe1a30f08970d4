package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.models.User;

import java.lang.reflect.Type;

/**
 * Reads the data of a sign-in answer: { "jwt": "...", "user": { ... } }. The user is read with the
 * context, so its profile goes through the registered UserProfile adapter. A missing or null user
 * (a sign-in that still needs a step, such as 2FA) leaves the user null.
 */
public class UserSignInResponseDataDeserializer implements JsonDeserializer<UserSignInResponse.Data> {

    public static final String JWT = "jwt";
    public static final String USER = "user";

    @Override
    public UserSignInResponse.Data deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("Sign-in data must be a JSON object: " + json);
        }
        JsonObject object = json.getAsJsonObject();

        String jwt = null;
        JsonElement jwtElement = object.get(JWT);
        if (jwtElement != null && jwtElement.isJsonPrimitive()) {
            jwt = jwtElement.getAsString();
        }

        User user = null;
        JsonElement userElement = object.get(USER);
        if (userElement != null && userElement.isJsonObject()) {
            user = context.deserialize(userElement, User.class);
        }
        return new UserSignInResponse.Data(jwt, user);
    }
}
