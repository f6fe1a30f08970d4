package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.persistence.guide.GuideDetails;

import java.lang.reflect.Type;

/**
 * Reads the details of a guide the server sends before its bundle is downloaded:
 * <pre>
 * { "id": 123, "login_required": true, "is_preview": false, ... }
 * </pre>
 * into a {@link GuideDetailsResponse}. {@link GuideDetails} is immutable, so it cannot be read by
 * reflection. Other keys are ignored; missing flags count as false.
 */
public class GuideDetailsResponseDeserializer implements JsonDeserializer<GuideDetailsResponseDeserializer.GuideDetailsResponse> {

    public static final String ID = "id";
    public static final String LOGIN_REQUIRED = "login_required";
    public static final String IS_PREVIEW = "is_preview";

    @Override
    public GuideDetailsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("Guide details must be a JSON object: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        JsonElement id = object.get(ID);
        if (id == null || !id.isJsonPrimitive()) {
            throw new JsonParseException("Guide details without an id: " + json);
        }
        GuideDetails details = new GuideDetails(
                id.getAsLong(),
                getBoolean(object, LOGIN_REQUIRED),
                getBoolean(object, IS_PREVIEW));
        return new GuideDetailsResponse(details);
    }

    private static boolean getBoolean(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonPrimitive() && element.getAsBoolean();
    }

    /**
     * The guide details endpoint's answer.
     */
    public static class GuideDetailsResponse {

        private final GuideDetails guideDetails;

        public GuideDetailsResponse(GuideDetails guideDetails) {
            this.guideDetails = guideDetails;
        }

        public GuideDetails getGuideDetails() {
            return guideDetails;
        }
    }
}
