// Part of the backend stand-in (see BackendStandIn): the signed-in user's connections and the
// invitations to connect they sent or received (sample-data.json "connections", "invitations"),
// each with its two users as attendees seen by the signed-in user.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ConnectionRoutes {

    private final BackendStandIn s;

    ConnectionRoutes(BackendStandIn s) {
        this.s = s;
        s.route("GET", "/service/v5/connections/", call -> {
            Integer me = s.accounts.userId(call);
            JsonArray mine = new JsonArray();
            for (JsonObject connection : mine("connections", me)) {
                JsonObject answer = pair(connection, me);
                JsonObject guide = s.find("guides", "id", connection.get("guide").getAsString());
                JsonObject connectionGuide = new JsonObject();
                connectionGuide.add("id", connection.get("guide"));
                connectionGuide.add("name", guide == null ? null : guide.get("name"));
                answer.add("connection_guide", connectionGuide);
                answer.add("was_suggested", connection.get("was_suggested"));
                mine.add(answer);
            }
            call.respond(me == null ? 401 : 200, mine);
        });
        s.route("GET", "/service/v5/connection-invitations/", call -> {
            Integer me = s.accounts.userId(call);
            JsonArray mine = new JsonArray();
            for (JsonObject invitation : mine("invitations", me)) {
                mine.add(pair(invitation, me));
            }
            call.respond(me == null ? 401 : 200, mine);
        });
    }

    /** The user as an attendee seen by the viewer: the connection status between them. */
    private JsonObject attendee(JsonObject user, int viewer) {
        JsonObject attendee = AccountRoutes.publicUser(user);
        attendee.addProperty("connection_status", status(viewer, user.get("id").getAsInt()));
        return attendee;
    }

    /** The connection status of other as user sees it: none, inbound, outbound or active. */
    private String status(int user, int other) {
        for (JsonObject connection : mine("connections", user)) {
            if (involves(connection, other)) {
                return "active";
            }
        }
        for (JsonObject invitation : mine("invitations", user)) {
            if (invitation.get("inviter").getAsInt() == other) {
                return "inbound";
            }
            if (invitation.get("invitee").getAsInt() == other) {
                return "outbound";
            }
        }
        return "none";
    }

    /** The connection or invitation with its two users as attendees seen by the viewer. */
    private JsonObject pair(JsonObject link, int viewer) {
        JsonObject answer = new JsonObject();
        answer.add("id", link.get("id"));
        answer.add("inviter", attendee(s.find("users", "id", link.get("inviter").getAsString()), viewer));
        answer.add("invitee", attendee(s.find("users", "id", link.get("invitee").getAsString()), viewer));
        return answer;
    }

    /** The items of the list ("connections" or "invitations") the user is one side of. */
    private List<JsonObject> mine(String list, Integer user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : s.data.getAsJsonArray(list)) {
            if (user != null && involves(item.getAsJsonObject(), user)) {
                found.add(item.getAsJsonObject());
            }
        }
        return found;
    }

    private static boolean involves(JsonObject link, int user) {
        return link.get("inviter").getAsInt() == user || link.get("invitee").getAsInt() == user;
    }
}
