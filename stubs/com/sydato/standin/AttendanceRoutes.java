// Part of the backend stand-in (see BackendStandIn): session attendance verification, for users
// holding the guide's guide_verify_attendee permission. Each session keeps its attendance records
// {id, attendee, verified, last_verification_action_timestamp}; a check by scanned badge or by
// e-mail verifies the attendee while the session has room (sample-data.json "session_capacities":
// product identifier -> session id -> capacity; none is unlimited), else records them unverified
// for the manual card. Records list newest first, ten a page with the session's capacity,
// searchable by name and e-mail.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;

final class AttendanceRoutes {

    private static final String BASE = "/service/v5/guides/([^/]+)/attendance-verifications/";
    private static final int PAGE_SIZE = 10;

    private final BackendStandIn s;
    /** The records of every session: {id, guide, session, attendee, verified, last_verification_action_timestamp}. */
    private final JsonArray records = new JsonArray();
    private int lastId;
    /**
     * Attendance timestamps start from this fixed instant and move forward one second per action
     * (see now) instead of following the wall clock, so records list in the same order on every
     * run.
     */
    private long clock = Instant.parse("2027-03-02T09:00:00Z").toEpochMilli();

    AttendanceRoutes(BackendStandIn s) {
        this.s = s;
        s.route("POST", BASE + "check-and-create-attendance/", call -> {
            if (!allowed(call)) {
                return;
            }
            JsonObject body = call.json();
            JsonObject attendee = body.has("email") && !body.get("email").isJsonNull()
                    ? s.find("users", "email", body.get("email").getAsString())
                    : scanned(call.path(1), body);
            if (attendee == null) {
                call.respond(404, new JsonObject());
                return;
            }
            long session = body.get("session_id").getAsLong();
            JsonObject record = record(call.path(1), session, attendee.get("id").getAsInt());
            boolean already = record != null && record.get("verified").getAsBoolean();
            if (record == null) {
                record = add(call.path(1), session, attendee, hasRoom(call.path(1), session));
            }
            JsonObject answer = new JsonObject();
            answer.add("id", record.get("id"));
            answer.add("user", record.get("attendee"));
            answer.add("verified", record.get("verified"));
            answer.addProperty("already_verified", already);
            answer.add("session_capacity", capacity(call.path(1), session));
            call.respond(200, answer);
        });
        s.route("POST", BASE, call -> {
            if (!allowed(call)) {
                return;
            }
            JsonObject body = call.json();
            long session = body.get("session_id").getAsLong();
            JsonObject record = record(call.path(1), session, body.get("user_id").getAsInt());
            if (record == null) {
                JsonObject attendee = s.find("users", "id", body.get("user_id").getAsString());
                if (attendee == null) {
                    call.respond(404, new JsonObject());
                    return;
                }
                record = add(call.path(1), session, attendee, true);
            }
            record.addProperty("verified", true);
            record.addProperty("last_verification_action_timestamp", now());
            call.respond(201, new JsonObject());
        });
        s.route("DELETE", BASE + "([0-9]+)/", call -> {
            if (!allowed(call)) {
                return;
            }
            for (int i = 0; i < records.size(); i++) {
                JsonObject record = records.get(i).getAsJsonObject();
                if (record.get("id").getAsString().equals(call.path(2)) && record.get("guide").getAsString().equals(call.path(1))) {
                    records.remove(i);
                    call.respond(200, new JsonObject());
                    return;
                }
            }
            call.respond(404, new JsonObject());
        });
        s.route("GET", BASE, call -> {
            if (!allowed(call)) {
                return;
            }
            String search = call.query("search");
            JsonArray found = new JsonArray();
            for (int i = records.size() - 1; i >= 0; i--) {
                JsonObject record = records.get(i).getAsJsonObject();
                JsonObject attendee = record.getAsJsonObject("attendee");
                String text = (attendee.get("first_name").getAsString() + " " + attendee.get("last_name").getAsString()
                        + " " + attendee.get("email").getAsString()).toLowerCase();
                if (record.get("guide").getAsString().equals(call.path(1))
                        && record.get("session").getAsString().equals(call.query("session"))
                        && (search == null || text.contains(search.toLowerCase()))) {
                    found.add(listed(record));
                }
            }
            int page = call.query("page") == null ? 1 : Integer.parseInt(call.query("page"));
            JsonArray results = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
                results.add(found.get(i));
            }
            JsonObject answer = BackendStandIn.page(results);
            answer.addProperty("count", found.size());
            answer.addProperty("next", found.size() > page * PAGE_SIZE
                    ? s.getUrl() + call.exchange.getRequestURI().getPath() + "?ordering=-last_verification_action_timestamp&session="
                    + call.query("session") + (search == null ? "" : "&search=" + search) + "&page=" + (page + 1)
                    : null);
            answer.add("session_capacity", capacity(call.path(1), Long.parseLong(call.query("session"))));
            call.respond(200, answer);
        });
        s.route("GET", BASE + "session-capacity/([0-9]+)/", call -> {
            if (allowed(call)) {
                call.respond(200, capacity(call.path(1), Long.parseLong(call.path(2))));
            }
        });
    }

    /** Whether the caller may verify attendance in the guide; answers 401 or 403 when not. */
    private boolean allowed(BackendStandIn.Call call) throws IOException {
        Integer userId = s.accounts.userId(call);
        JsonObject users = s.data.getAsJsonObject("permissions").getAsJsonObject(call.path(1));
        JsonArray names = users == null || userId == null ? null : users.getAsJsonArray(userId.toString());
        if (names == null || !names.toString().contains("\"guide_verify_attendee\"")) {
            call.respond(userId == null ? 401 : 403, new JsonObject());
            return false;
        }
        return true;
    }

    /** The owner of the scanned badge: the user id and identity the badge reads, if they match. */
    private JsonObject scanned(String productIdentifier, JsonObject body) {
        JsonObject guide = s.find("guides", "product_identifier", productIdentifier);
        int userId = body.get("user_id").getAsInt();
        JsonObject user = s.find("users", "id", String.valueOf(userId));
        return guide == null || user == null || !s.identities.badge(guide.get("id").getAsInt(), userId)
                .endsWith("&ii=" + body.get("identity_uuid").getAsString()) ? null : user;
    }

    private JsonObject record(String productIdentifier, long session, int userId) {
        for (JsonElement item : records) {
            JsonObject record = item.getAsJsonObject();
            if (record.get("guide").getAsString().equals(productIdentifier) && record.get("session").getAsLong() == session
                    && record.getAsJsonObject("attendee").get("id").getAsInt() == userId) {
                return record;
            }
        }
        return null;
    }

    private JsonObject add(String productIdentifier, long session, JsonObject user, boolean verified) {
        JsonObject attendee = new JsonObject();
        for (String key : new String[]{"id", "first_name", "last_name", "email", "avatar"}) {
            attendee.add(key, user.get(key));
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", ++lastId);
        record.addProperty("guide", productIdentifier);
        record.addProperty("session", session);
        record.add("attendee", attendee);
        record.addProperty("verified", verified);
        record.addProperty("last_verification_action_timestamp", now());
        records.add(record);
        return record;
    }

    private static JsonObject listed(JsonObject record) {
        JsonObject item = record.deepCopy();
        item.remove("guide");
        item.remove("session");
        return item;
    }

    private boolean hasRoom(String productIdentifier, long session) {
        JsonObject capacity = capacity(productIdentifier, session);
        return capacity.get("capacity").isJsonNull()
                || capacity.get("verified_count").getAsInt() < capacity.get("capacity").getAsInt();
    }

    private JsonObject capacity(String productIdentifier, long session) {
        JsonObject guides = s.data.getAsJsonObject("session_capacities");
        JsonObject sessions = guides == null ? null : guides.getAsJsonObject(productIdentifier);
        int verified = 0;
        for (JsonElement item : records) {
            JsonObject record = item.getAsJsonObject();
            if (record.get("guide").getAsString().equals(productIdentifier) && record.get("session").getAsLong() == session
                    && record.get("verified").getAsBoolean()) {
                verified++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("session_id", session);
        answer.add("capacity", sessions == null ? null : sessions.get(String.valueOf(session)));
        answer.addProperty("verified_count", verified);
        return answer;
    }

    /** Each action a second after the one before, so the newest sorts first. */
    private String now() {
        clock += 1000;
        return Instant.ofEpochMilli(clock).toString();
    }
}
