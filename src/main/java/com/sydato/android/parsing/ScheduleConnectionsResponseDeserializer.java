package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.schedule.util.ScheduleConnectionsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads a guide's schedule connections. The server sends an object keyed by session id, each value
 * being that session's state without its id:
 * <pre>
 * { "9876": { "max_capacity": 50, "registered_users": 42, "waitlist": false,
 *             "connections_attending_event": ["1234"] },
 *   "9877": { ... } }
 * </pre>
 * Each key becomes the id of its {@link EventLimitedSync}. Keys that are not numbers and values
 * that are not objects are skipped. An empty object gives an empty list.
 */
public class ScheduleConnectionsResponseDeserializer implements JsonDeserializer<ScheduleConnectionsResponse> {

    @Override
    public ScheduleConnectionsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("Schedule connections must be a JSON object: " + json);
        }
        List<EventLimitedSync> events = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            long eventId;
            try {
                eventId = Long.parseLong(entry.getKey());
            } catch (NumberFormatException e) {
                continue;
            }
            if (!entry.getValue().isJsonObject()) {
                continue;
            }
            EventLimitedSync event = context.deserialize(entry.getValue(), EventLimitedSync.class);
            event.setId(eventId);
            events.add(event);
        }
        return new ScheduleConnectionsResponse(events);
    }
}
