package com.sydato.android.parsing;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sydato.models.UserProfile;

import java.lang.reflect.Type;

/**
 * Reads a user's app profile. The backend sends it as an object, but older accounts carry it as a
 * string holding the JSON object, and accounts that never filled it in as an empty string or an
 * empty array. Strings are unwrapped; empty or non-object values give an empty profile, so a user
 * always has one. Null stays null.
 */
public class UserProfileDeserializer implements JsonDeserializer<UserProfile> {

    @Override
    public UserProfile deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        JsonElement profile = json;
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
            String text = json.getAsString().trim();
            if (text.isEmpty()) {
                return new UserProfile();
            }
            profile = JsonParser.parseString(text);
        }
        if (!profile.isJsonObject()) {
            return new UserProfile();
        }
        // The context would hand UserProfile back to this deserializer, so a plain Gson reads the
        // fields from their annotations.
        return new Gson().fromJson(profile, UserProfile.class);
    }
}
