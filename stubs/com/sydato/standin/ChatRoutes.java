// Part of the backend stand-in (see BackendStandIn): chat. The chat service's access token for the
// signed-in user (a JWT naming the user by "identity", the user id as text, with the user's
// "attributes"), and one chat channel per pair of users, made on the chat service (the Twilio
// stand-in's ChatService) with both users as members; sample-data.json "chat_channels" holds the
// pairs that have one from the start.
package com.sydato.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.twilio.chat.ChatService;

import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class ChatRoutes {

    /** The sid of the channel of each pair of users, by "lower id:higher id". */
    private final Map<String, String> channels = new HashMap<>();
    private final BackendStandIn s;

    ChatRoutes(BackendStandIn s) {
        this.s = s;
        s.route("GET", "/service/v5/chat/token/", call -> {
            Integer me = s.accounts.userId(call);
            JsonObject token = new JsonObject();
            if (me != null) {
                token.addProperty("token", token(me));
            }
            call.respond(me == null ? 401 : 200, token);
        });
        s.route("POST", "/service/v5/chat/channels/", call -> {
            Integer me = s.accounts.userId(call);
            JsonObject body = call.json();
            JsonObject other = body.has("user_id") ? s.find("users", "id", body.get("user_id").getAsString()) : null;
            if (me == null || other == null || other.get("id").getAsInt() == me) {
                call.respond(me == null ? 401 : 400, new JsonObject());
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("sid", channel(me, other.get("id").getAsInt()));
            call.respond(201, answer);
        });
        for (JsonElement pair : s.data.getAsJsonArray("chat_channels")) {
            channel(pair.getAsJsonArray().get(0).getAsInt(), pair.getAsJsonArray().get(1).getAsInt());
        }
    }

    /** The sid of the two users' channel, made on the chat service with both as members if new. */
    private String channel(int user, int other) {
        String pair = Math.min(user, other) + ":" + Math.max(user, other);
        String sid = channels.get(pair);
        if (sid == null) {
            sid = "CH" + UUID.randomUUID().toString().replace("-", "");
            channels.put(pair, sid);
            Map<String, String> members = new LinkedHashMap<>();
            for (int id : new int[]{user, other}) {
                members.put(String.valueOf(id), attributes(s.find("users", "id", String.valueOf(id))).toString());
            }
            ChatService.createChannel(sid, members);
        }
        return sid;
    }

    /** A chat access token for the user, valid for an hour (as another user's device gets it). */
    public String token(int userId) {
        synchronized (s) {
            JsonObject payload = new JsonObject();
            payload.addProperty("identity", String.valueOf(userId));
            payload.add("attributes", attributes(s.find("users", "id", String.valueOf(userId))));
            payload.addProperty("exp", Instant.now().plusSeconds(3600).getEpochSecond());
            return s.accounts.jwt(payload);
        }
    }

    /** The user's chat attributes: id, first_name, last_name, avatar. */
    private static JsonObject attributes(JsonObject user) {
        JsonObject attributes = new JsonObject();
        for (String key : new String[]{"id", "first_name", "last_name", "avatar"}) {
            attributes.add(key, user.get(key));
        }
        return attributes;
    }
}
