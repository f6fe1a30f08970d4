// Part of the backend stand-in (see BackendStandIn): the attendees of each guide (sample-data.json
// "attendees": guide id -> user ids), as a signed-in user sees them, for meeting guests and the
// attendee list.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class AttendeeRoutes {

    AttendeeRoutes(BackendStandIn s) {
        s.route("GET", "/service/v5/guides/(\\d+)/attendees/", call -> {
            if (s.accounts.userId(call) == null) {
                call.respond(401, new JsonObject());
                return;
            }
            JsonArray attendees = new JsonArray();
            JsonArray ids = s.data.getAsJsonObject("attendees").getAsJsonArray(call.path(1));
            for (JsonElement id : ids == null ? new JsonArray() : ids) {
                JsonObject attendee = AccountRoutes.publicUser(s.find("users", "id", id.getAsString()));
                attendee.addProperty("connection_status", "none");
                attendee.addProperty("checked_in", true);
                attendees.add(attendee);
            }
            call.respond(200, attendees);
        });
    }
}
