// Part of the backend stand-in (see BackendStandIn): the attendees of a guide, for the attendee
// list and for meeting guests.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;

public final class AttendeeRoutes {

    AttendeeRoutes(BackendStandIn s) {
        // The attendee list: the users listed publicly in the guide (checked in, sample-data.json
        // "checked_in"), each as the signed-in user sees them (ConnectionRoutes#attendee), and
        // whether the signed-in user is listed, which they change by checking in or out.
        s.route("GET", "/service/v5/guides/(\\d+)/attendees/", call -> {
            Integer me = s.accounts.userId(call);
            JsonArray attendees = new JsonArray();
            for (JsonElement id : s.connections.checkedIn(call.path(1))) {
                attendees.add(s.connections.attendee(s.find("users", "id", id.getAsString()), me, call.path(1)));
            }
            // In the order of the names the app shows, as a directory.
            attendees.asList().sort(Comparator.comparing(a -> a.getAsJsonObject().get("first_name").getAsString() + " "
                    + a.getAsJsonObject().get("last_name").getAsString(), String.CASE_INSENSITIVE_ORDER));
            call.respond(200, attendees);
        });
        s.route("GET", "/service/v5/guides/(\\d+)/attendee-visibility/", call -> {
            Integer me = s.accounts.userId(call);
            call.respond(me == null ? 401 : 200, me == null ? new JsonObject()
                    : s.connections.attendee(s.find("users", "id", String.valueOf(me)), me, call.path(1)));
        });
        s.route("PUT", "/service/v5/guides/(\\d+)/attendee-visibility/", call -> {
            Integer me = s.accounts.userId(call);
            JsonObject body = call.json();
            if (me == null || !body.has("public")) {
                call.respond(me == null ? 401 : 400, new JsonObject());
                return;
            }
            JsonArray listed = s.connections.checkedIn(call.path(1));
            listed.remove(new JsonPrimitive(me));
            if (body.get("public").getAsBoolean()) {
                listed.add(me);
            }
            call.respond(200, s.connections.attendee(s.find("users", "id", String.valueOf(me)), me, call.path(1)));
        });
    }
}
