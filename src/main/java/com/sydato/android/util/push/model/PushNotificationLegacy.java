package com.sydato.android.util.push.model;

import com.google.gson.JsonObject;

/** A push in the legacy form: its message text and a JSON metadata object. */
public class PushNotificationLegacy {

    private String message;
    private JsonObject metadata;

    public String getMessage() {
        return message;
    }

    public JsonObject getMetadata() {
        return metadata != null ? metadata : new JsonObject();
    }
}
