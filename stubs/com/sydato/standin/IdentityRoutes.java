// Part of the backend stand-in (see BackendStandIn): attendee identity codes. Each signed-in user
// has one identity per guide (a uuid made from the guide and user ids), whose QR badge reads
// "i={user id}&f={first name}&l={last name}&ii={uuid}"; scanning another attendee's badge looks
// them up with the scanner's connection status, and connecting makes an invitation from the
// scanner to them, kept with the other invitations to connect (ConnectionRoutes), which accepts it.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class IdentityRoutes {

    private final BackendStandIn s;

    IdentityRoutes(BackendStandIn s) {
        this.s = s;
        s.route("GET", "/service/v5/guides/([0-9]+)/identities/me/", call -> {
            Integer userId = s.accounts.userId(call);
            JsonObject guide = s.find("guides", "id", call.path(1));
            if (userId == null || guide == null) {
                call.respond(userId == null ? 401 : 404, new JsonObject());
                return;
            }
            JsonObject user = s.find("users", "id", userId.toString());
            JsonObject card = new JsonObject();
            card.addProperty("guide_name", guide.get("name").getAsString());
            card.addProperty("name", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
            JsonObject profile = user.getAsJsonObject("app_profile");
            if (profile != null) {
                card.add("company", profile.get("company"));
                card.add("position", profile.get("position"));
            }
            card.add("user_groups", new JsonArray());
            card.addProperty("qr_badge", badge(Integer.parseInt(call.path(1)), userId));
            call.respond(200, card);
        });
        s.route("GET", "/service/v5/guides/([0-9]+)/identities/([^/]+)/", call -> {
            Integer userId = s.accounts.userId(call);
            JsonObject attendee = owner(Integer.parseInt(call.path(1)), call.path(2));
            if (userId == null || attendee == null) {
                call.respond(userId == null ? 401 : 404, new JsonObject());
                return;
            }
            JsonObject answer = s.connections.attendee(attendee, userId, call.path(1));
            answer.remove("email");
            call.respond(200, answer);
        });
        s.route("POST", "/service/v5/guides/([0-9]+)/identities/([^/]+)/connect/", call -> {
            Integer userId = s.accounts.userId(call);
            JsonObject attendee = owner(Integer.parseInt(call.path(1)), call.path(2));
            if (userId == null || attendee == null) {
                call.respond(userId == null ? 401 : 404, new JsonObject());
                return;
            }
            JsonObject invitation = new JsonObject();
            invitation.addProperty("id", s.connections.newId());
            invitation.addProperty("inviter", userId);
            invitation.add("invitee", attendee.get("id"));
            invitation.addProperty("guide", Integer.parseInt(call.path(1)));
            s.data.getAsJsonArray("invitations").add(invitation);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", invitation.get("id").getAsInt());
            answer.add("inviter", AccountRoutes.publicUser(s.find("users", "id", userId.toString())));
            answer.add("invitee", AccountRoutes.publicUser(attendee));
            call.respond(201, answer);
        });
    }

    /** The text of the user's QR badge in the guide. */
    public String badge(int guideId, int userId) {
        JsonObject user = s.find("users", "id", String.valueOf(userId));
        return "i=" + userId + "&f=" + encode(user.get("first_name").getAsString())
                + "&l=" + encode(user.get("last_name").getAsString()) + "&ii=" + uuid(guideId, userId);
    }

    private JsonObject owner(int guideId, String uuid) {
        for (JsonElement user : s.data.getAsJsonArray("users")) {
            if (uuid(guideId, user.getAsJsonObject().get("id").getAsInt()).equals(uuid)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static String uuid(int guideId, int userId) {
        return UUID.nameUUIDFromBytes((guideId + "/" + userId).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
