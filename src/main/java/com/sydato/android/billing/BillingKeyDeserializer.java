/*
 * Gson adapter that builds a BillingKey from a JSON object by reading sdid and secret as strings.
 * It throws JsonParseException for input that is not an object, and for a field that is missing,
 * null, not a primitive or empty.
 */
package com.sydato.android.billing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads the answer of {@link BillingApi#register}: {@code {"sdid": "...", "secret": "..."}}. A key
 * without either part is refused, so a half key is never stored.
 */
public class BillingKeyDeserializer implements JsonDeserializer<BillingKey> {

    @Override
    public BillingKey deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            throw new JsonParseException("Billing key is not an object: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        // sdid is checked first, so when both parts are missing the error names sdid.
        String sdid = readString(object, "sdid");
        String secret = readString(object, "secret");
        return new BillingKey(sdid, secret);
    }

    private static String readString(JsonObject object, String name) {
        // A number such as 42 counts as a primitive and is read back as "42"; objects and arrays
        // are refused.
        JsonElement element = object.get(name);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()
                || element.getAsString().isEmpty()) {
            throw new JsonParseException("Billing key without " + name);
        }
        return element.getAsString();
    }
}
