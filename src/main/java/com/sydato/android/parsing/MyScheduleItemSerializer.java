package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.util.DateUtil;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Reads and writes a My Schedule item, the current user's entry for one session:
 * <pre>
 * { "session": 9876, "guide": 4567, "product_identifier": "...", "hidden": false, "status": 1,
 *   "prior": 15, "source": 0, "edited": 1718000000000, "received": "2024-06-10T08:00:00+00:00" }
 * </pre>
 * The item is keyed by its session's id. "prior" is the reminder in minutes before the session;
 * the item stores it in milliseconds. "received" is when the server took the item in and is only
 * read, never written.
 */
public class MyScheduleItemSerializer implements JsonDeserializer<MyScheduleItem>, JsonSerializer<MyScheduleItem> {

    public static final String SESSION_ID = "session";
    public static final String GUIDE_ID = "guide";
    public static final String PRODUCT_IDENTIFIER = "product_identifier";
    public static final String HIDDEN = "hidden";
    public static final String STATUS = "status";
    public static final String REMINDER_MINUTES_BEFORE = "prior";
    public static final String SOURCE = "source";
    public static final String EDITED = "edited";
    public static final String RECEIVED = "received";

    /**
     * The "session" key is required; the other keys are optional and leave the field unset when
     * missing. Received defaults to 0 so it is never null, even when its date does not parse.
     */
    @Override
    public MyScheduleItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("A My Schedule item must be a JSON object: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        if (!has(object, SESSION_ID)) {
            throw new JsonParseException("A My Schedule item without a session: " + json);
        }
        MyScheduleItem item = new MyScheduleItem();
        item.setReceived(0L);
        item.setId(object.get(SESSION_ID).getAsLong());

        if (has(object, GUIDE_ID)) {
            item.setGuideId(object.get(GUIDE_ID).getAsInt());
        }
        if (has(object, PRODUCT_IDENTIFIER)) {
            item.setProductIdentifier(object.get(PRODUCT_IDENTIFIER).getAsString());
        }
        if (has(object, HIDDEN)) {
            item.setHidden(object.get(HIDDEN).getAsBoolean());
        }
        if (has(object, STATUS)) {
            item.setStatus(object.get(STATUS).getAsInt());
        }
        if (has(object, REMINDER_MINUTES_BEFORE)) {
            item.setPrior(TimeUnit.MINUTES.toMillis(object.get(REMINDER_MINUTES_BEFORE).getAsLong()));
        }
        if (has(object, SOURCE)) {
            item.setSource(object.get(SOURCE).getAsInt());
        }
        if (has(object, EDITED)) {
            item.setEdited(object.get(EDITED).getAsLong());
        }
        if (has(object, RECEIVED)) {
            Date date = DateUtil.iso8601WithT_ToDate(object.get(RECEIVED).getAsString());
            if (date != null) {
                item.setReceived(date.getTime());
            }
        }
        return item;
    }

    /**
     * Null fields are left out; received is never written.
     */
    @Override
    public JsonElement serialize(MyScheduleItem item, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        if (item.getId() != null) {
            object.addProperty(SESSION_ID, item.getId());
        }
        if (item.getGuideId() != null) {
            object.addProperty(GUIDE_ID, item.getGuideId());
        }
        if (item.getProductIdentifier() != null) {
            object.addProperty(PRODUCT_IDENTIFIER, item.getProductIdentifier());
        }
        if (item.getHidden() != null) {
            object.addProperty(HIDDEN, item.getHidden());
        }
        if (item.getStatus() != null) {
            object.addProperty(STATUS, item.getStatus());
        }
        if (item.getPrior() != null) {
            // Example: 900000 ms is sent as 15.
            object.addProperty(REMINDER_MINUTES_BEFORE, TimeUnit.MILLISECONDS.toMinutes(item.getPrior()));
        }
        if (item.getSource() != null) {
            object.addProperty(SOURCE, item.getSource());
        }
        if (item.getEdited() != null) {
            object.addProperty(EDITED, item.getEdited());
        }
        return object;
    }

    private static boolean has(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull();
    }
}
