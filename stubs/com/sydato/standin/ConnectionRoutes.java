// Part of the backend stand-in (see BackendStandIn): connections between the sample users and the
// invitations to connect (sample-data.json "connections", "invitations"), suggested connections
// (attendees of the guide sharing an interest with the signed-in user) and each guide's interests.
// Every user in an answer is an attendee as the signed-in user sees them: with the connection
// status between them, and the id of the invitation or connection that status rests on.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ConnectionRoutes {

    private final BackendStandIn s;
    /** The last id given to a new invitation or connection. */
    private int lastId = 100;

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
        s.route("DELETE", "/service/v5/connections/(\\d+)/", call ->
                call.respond(remove("connections", call.path(1), s.accounts.userId(call)) ? 204 : 404, new JsonObject()));
        s.route("GET", "/service/v5/connection-invitations/", call -> {
            Integer me = s.accounts.userId(call);
            JsonArray mine = new JsonArray();
            for (JsonObject invitation : mine("invitations", me)) {
                mine.add(pair(invitation, me));
            }
            call.respond(me == null ? 401 : 200, mine);
        });
        s.route("POST", "/service/v5/connection-invitations/", call -> {
            Integer me = s.accounts.userId(call);
            JsonObject body = call.json();
            JsonObject invitee = body.has("invitee") ? s.find("users", "id", body.get("invitee").getAsString()) : null;
            if (me == null || invitee == null) {
                call.respond(me == null ? 401 : 404, new JsonObject());
                return;
            }
            int other = invitee.get("id").getAsInt();
            if (other == me || !status(me, other).equals("none")) {
                call.respond(400, new JsonObject());
                return;
            }
            JsonObject invitation = new JsonObject();
            invitation.addProperty("id", ++lastId);
            invitation.addProperty("inviter", me);
            invitation.addProperty("invitee", other);
            invitation.add("guide", body.get("guide"));
            invitation.add("connection_method", body.get("connection_method"));
            s.data.getAsJsonArray("invitations").add(invitation);
            call.respond(201, pair(invitation, me));
        });
        s.route("DELETE", "/service/v5/connection-invitations/(\\d+)/", call ->
                call.respond(remove("invitations", call.path(1), s.accounts.userId(call)) ? 204 : 404, new JsonObject()));
        s.route("POST", "/service/v5/connection-invitations/(\\d+)/accept/", call -> {
            Integer me = s.accounts.userId(call);
            JsonObject invitation = s.find("invitations", "id", call.path(1));
            if (me == null || invitation == null || invitation.get("invitee").getAsInt() != me) {
                call.respond(me == null ? 401 : 404, new JsonObject());
                return;
            }
            s.data.getAsJsonArray("invitations").remove(invitation);
            JsonObject connection = new JsonObject();
            connection.addProperty("id", ++lastId);
            connection.add("inviter", invitation.get("inviter"));
            connection.add("invitee", invitation.get("invitee"));
            connection.add("guide", invitation.get("guide"));
            connection.addProperty("was_suggested",
                    "suggested_connection".equals(text(invitation, "connection_method")));
            s.data.getAsJsonArray("connections").add(connection);
            JsonObject answer = pair(connection, me);
            answer.add("was_suggested", connection.get("was_suggested"));
            call.respond(201, answer);
        });
        s.route("GET", "/service/v5/guides/(\\d+)/suggested-connections/", call -> {
            Integer me = s.accounts.userId(call);
            JsonObject user = me == null ? null : s.find("users", "id", String.valueOf(me));
            JsonArray suggested = new JsonArray();
            for (JsonElement id : checkedIn(call.path(1))) {
                JsonObject other = s.find("users", "id", id.getAsString());
                if (user != null && id.getAsInt() != me && status(me, id.getAsInt()).equals("none")
                        && shareInterest(user, other)) {
                    JsonObject suggestion = new JsonObject();
                    suggestion.add("user", attendee(other, me, call.path(1)));
                    suggested.add(suggestion);
                }
            }
            call.respond(me == null ? 401 : 200, suggested);
        });
        s.route("GET", "/service/v5/interests/", call -> {
            JsonArray interests = new JsonArray();
            for (JsonElement interest : s.data.getAsJsonArray("interests")) {
                if (interest.getAsJsonObject().get("guide").getAsString().equals(call.query("guide"))) {
                    interests.add(interest);
                }
            }
            call.respond(200, interests);
        });
    }

    /** A new id for an invitation or connection. */
    int newId() {
        return ++lastId;
    }

    /** The open invitations: id, inviter, invitee, guide and connection_method. */
    public JsonArray getInvitations() {
        synchronized (s) {
            return s.data.getAsJsonArray("invitations").deepCopy();
        }
    }

    /**
     * The user as an attendee seen by the viewer (null for a guest): the connection status between
     * them with its invitation or connection id, and whether the user is listed in the guide.
     */
    JsonObject attendee(JsonObject user, Integer viewer, String guideId) {
        JsonObject attendee = AccountRoutes.publicUser(user);
        int id = user.get("id").getAsInt();
        attendee.addProperty("connection_status", viewer == null ? "none" : status(viewer, id));
        for (JsonObject invitation : mine("invitations", viewer)) {
            if (involves(invitation, id) && id != viewer) {
                attendee.add("invitation_id", invitation.get("id"));
            }
        }
        for (JsonObject connection : mine("connections", viewer)) {
            if (involves(connection, id) && id != viewer) {
                attendee.add("connection_id", connection.get("id"));
            }
        }
        attendee.addProperty("checked_in", guideId != null && checkedIn(guideId).contains(user.get("id")));
        return attendee;
    }

    /** The users the guide lists publicly (sample-data.json "checked_in"), by id. */
    JsonArray checkedIn(String guideId) {
        JsonObject guides = s.data.getAsJsonObject("checked_in");
        if (!guides.has(guideId)) {
            guides.add(guideId, new JsonArray());
        }
        return guides.getAsJsonArray(guideId);
    }

    /** The connection status of other as user sees it: none (always for themself), inbound, outbound or active. */
    private String status(int user, int other) {
        if (user == other) {
            return "none";
        }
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
    private JsonObject pair(JsonObject link, Integer viewer) {
        JsonObject answer = new JsonObject();
        answer.add("id", link.get("id"));
        String guideId = link.get("guide").getAsString();
        answer.add("inviter", attendee(s.find("users", "id", link.get("inviter").getAsString()), viewer, guideId));
        answer.add("invitee", attendee(s.find("users", "id", link.get("invitee").getAsString()), viewer, guideId));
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

    /** Removes the item of the list with the id when the user is one side of it. */
    private boolean remove(String list, String id, Integer user) {
        JsonObject item = s.find(list, "id", id);
        return item != null && user != null && involves(item, user) && s.data.getAsJsonArray(list).remove(item);
    }

    private static boolean involves(JsonObject link, int user) {
        return link.get("inviter").getAsInt() == user || link.get("invitee").getAsInt() == user;
    }

    private static boolean shareInterest(JsonObject user, JsonObject other) {
        for (JsonElement interest : other.getAsJsonArray("interest_ids")) {
            if (user.getAsJsonArray("interest_ids").contains(interest)) {
                return true;
            }
        }
        return false;
    }


    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
