package com.sydato.android.rest.response;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.models.feed.ActivityFeedEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The current user's alerts (activity feed events), in the order the server lists them. The
 * server sends a page of them: { "count": 2, "next": null, "previous": null, "results": [ ... ] }.
 * <p>
 * An instance made with the no-argument constructor serves as the Gson deserializer. It keeps only
 * events of a known event type, so alert kinds this app does not know are not shown.
 */
public class GetFeedActivityListResponse implements JsonDeserializer<GetFeedActivityListResponse> {

    public static final String RESULTS = "results";

    private List<ActivityFeedEvent> activityFeedEvents;

    public GetFeedActivityListResponse() {
    }

    public GetFeedActivityListResponse(List<ActivityFeedEvent> activityFeedEvents) {
        this.activityFeedEvents = activityFeedEvents;
    }

    /**
     * Never null for a deserialized response; empty when the page held no known events.
     */
    public List<ActivityFeedEvent> getActivityFeedEvents() {
        return activityFeedEvents;
    }

    @Override
    public GetFeedActivityListResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("An alert page must be a JSON object: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        List<ActivityFeedEvent> events = new ArrayList<>();
        JsonElement results = object.get(RESULTS);
        if (results != null && results.isJsonArray()) {
            JsonArray array = results.getAsJsonArray();
            for (JsonElement element : array) {
                ActivityFeedEvent event = context.deserialize(element, ActivityFeedEvent.class);
                // An event type the enum does not know is read as null.
                if (event != null && event.getEventType() != null) {
                    events.add(event);
                }
            }
        }
        return new GetFeedActivityListResponse(events);
    }
}
