// Part of the backend stand-in (see BackendStandIn): each signed-in user's schedule. My Schedule
// items (one per session), ad hoc items (own events and meetings) with the meetings' invitations,
// registrations for limited-capacity sessions (registered while the session has room, then
// waitlisted; a session overlapping one the user is registered for is a conflict) and those
// sessions' capacity. Seeded from sample-data.json ("my_schedule_items" per user id,
// "adhoc_schedule_items", "meetings"); every item stored gets a new "received" time, and a download
// since a time lists the items received after it. A guest of a meeting gets the organizer's item,
// shown once the invitation is accepted.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScheduleRoutes {

    private final BackendStandIn s;

    /** User id to session id to the user's My Schedule item, as the app reads it. */
    private final Map<Integer, Map<Long, JsonObject>> mySchedule = new HashMap<>();

    /** Ad hoc items as stored: the app's fields, "user" (the owner) and "meeting" (a meeting id, or none). */
    private final List<JsonObject> adHoc = new ArrayList<>();

    /** Meeting id to {id, guide, organizer (user id), received, invitations [{id, meeting, guide, guest, status}]}. */
    private final Map<Integer, JsonObject> meetings = new HashMap<>();

    /** Session id to the users registered here, and to those waitlisted. */
    private final Map<Long, List<Integer>> registered = new HashMap<>();
    private final Map<Long, List<Integer>> waitlisted = new HashMap<>();

    private long lastStamp;
    private int lastId = 100;

    ScheduleRoutes(BackendStandIn s) {
        this.s = s;
        for (Map.Entry<String, JsonElement> user : s.data.getAsJsonObject("my_schedule_items").entrySet()) {
            for (JsonElement item : user.getValue().getAsJsonArray()) {
                store(Integer.valueOf(user.getKey()), item.getAsJsonObject().deepCopy());
            }
        }
        for (JsonElement item : s.data.getAsJsonArray("adhoc_schedule_items")) {
            JsonObject copy = item.getAsJsonObject().deepCopy();
            copy.addProperty("received", stamp());
            adHoc.add(copy);
        }
        for (JsonElement meeting : s.data.getAsJsonArray("meetings")) {
            JsonObject copy = meeting.getAsJsonObject().deepCopy();
            copy.addProperty("received", stamp());
            meetings.put(copy.get("id").getAsInt(), copy);
        }

        s.route("GET", "/service/v2/my-schedule-items/", call -> {
            Integer user = s.accounts.userId(call);
            if (user == null) {
                call.respond(401, new JsonObject());
                return;
            }
            JsonArray items = new JsonArray();
            for (JsonObject item : mySchedule.getOrDefault(user, new HashMap<>()).values()) {
                if (after(item, call.query("since"))) {
                    items.add(item);
                }
            }
            call.respond(200, items);
        });
        s.route("POST", "/service/v2/my-schedule-items/", call -> {
            Integer user = s.accounts.userId(call);
            if (user == null) {
                call.respond(401, new JsonObject());
                return;
            }
            JsonArray stored = new JsonArray();
            for (JsonElement element : s.gson.fromJson(new String(call.body(), StandardCharsets.UTF_8), JsonArray.class)) {
                JsonObject item = element.getAsJsonObject();
                long session = item.get("session").getAsLong();
                int status = item.has("status") ? item.get("status").getAsInt() : 1;
                if (status == -2) {
                    // Unregistering frees the spot.
                    list(registered, session).remove(user);
                    list(waitlisted, session).remove(user);
                    item.addProperty("status", 3);
                    item.addProperty("hidden", true);
                } else if (status == -1 && event(session) != null) {
                    item.addProperty("status", register(user, session, true) == 4 ? 2 : 1);
                }
                stored.add(store(user, item));
            }
            call.respond(200, stored);
        });

        s.route("POST", "/api/session-registrations/", call -> {
            Integer user = s.accounts.userId(call);
            if (user == null) {
                call.respond(401, new JsonObject());
                return;
            }
            JsonObject body = call.json();
            long session = body.get("session").getAsLong();
            JsonObject answer = new JsonObject();
            JsonObject conflict = conflict(user, session);
            if (conflict != null && !body.get("force").getAsBoolean()) {
                answer.addProperty("status", 2);
                answer.add("conflicting_session", conflict);
                call.respond(409, answer);
                return;
            }
            if (conflict != null) {
                list(registered, conflict.get("id").getAsLong()).remove(user);
            }
            int status = register(user, session, body.get("waitlist").getAsBoolean());
            answer.addProperty("status", status == 3 && conflict != null ? 5 : status == 4 && conflict != null ? 6 : status);
            if (status == 1) {
                call.respond(409, answer);
                return;
            }
            JsonObject item = new JsonObject();
            item.addProperty("session", session);
            item.addProperty("guide", event(session).get("guide_id").getAsInt());
            item.addProperty("product_identifier", body.get("guide").getAsString());
            item.addProperty("hidden", false);
            item.addProperty("status", status == 3 ? 1 : 2);
            item.addProperty("prior", 0);
            item.addProperty("edited", System.currentTimeMillis());
            answer.add("my_schedule_item", store(user, item));
            answer.add("conflicting_session", conflict);
            call.respond(201, answer);
        });
        s.route("GET", "/api/events/(\\d+)/status/", call -> {
            JsonObject event = event(Long.parseLong(call.path(1)));
            call.respond(event == null ? 404 : 200, event == null ? new JsonObject() : status(event));
        });
        s.route("GET", "/api/guides/(\\d+)/schedule-connections/", call -> {
            JsonObject answer = new JsonObject();
            for (JsonElement event : events()) {
                JsonObject row = event.getAsJsonObject();
                if (call.path(1).equals(row.get("guide_id").getAsString()) && row.has("registrationRequired")
                        && row.get("registrationRequired").getAsInt() == 1) {
                    answer.add(row.get("id").getAsString(), status(row));
                }
            }
            call.respond(200, answer);
        });

        s.route("GET", "/service/v2/adhoc-schedule-items/", call -> {
            Integer user = s.accounts.userId(call);
            if (user == null) {
                call.respond(401, new JsonObject());
                return;
            }
            JsonArray items = new JsonArray();
            for (JsonObject item : adHocOf(user)) {
                if (after(item, call.query("since"))) {
                    items.add(item);
                }
            }
            call.respond(200, items);
        });
        s.route("POST", "/service/v2/adhoc-schedule-items/", call -> {
            Integer user = s.accounts.userId(call);
            if (user == null) {
                call.respond(401, new JsonObject());
                return;
            }
            List<String> sent = new ArrayList<>();
            for (JsonElement element : s.gson.fromJson(new String(call.body(), StandardCharsets.UTF_8), JsonArray.class)) {
                sent.add(storeAdHoc(user, element.getAsJsonObject()));
            }
            JsonArray stored = new JsonArray();
            for (JsonObject item : adHocOf(user)) {
                if (sent.contains(item.get("client_id").getAsString())) {
                    stored.add(item);
                }
            }
            call.respond(200, stored);
        });

        s.route("GET", "/service/v2/meeting-invitations/", call -> {
            JsonObject meeting = meetings.get(Integer.valueOf(call.query("meeting")));
            call.respond(meeting == null ? 404 : 200, meeting == null ? new JsonObject() : meeting.get("invitations"));
        });
        s.route("POST", "/service/v2/meeting-invitations/(\\d+)/(accept|reject)/", call -> {
            Integer user = s.accounts.userId(call);
            for (JsonObject meeting : meetings.values()) {
                for (JsonElement invitation : meeting.getAsJsonArray("invitations")) {
                    JsonObject found = invitation.getAsJsonObject();
                    if (found.get("id").getAsString().equals(call.path(1))) {
                        if (user == null || user != found.get("guest").getAsInt()) {
                            call.respond(403, new JsonObject());
                            return;
                        }
                        found.addProperty("status", call.path(2).equals("accept") ? "Accepted" : "Rejected");
                        meeting.addProperty("received", stamp());
                        call.respond(200, found);
                        return;
                    }
                }
            }
            call.respond(404, new JsonObject());
        });
    }

    /** The user's My Schedule items, as this backend holds them now. */
    public List<JsonObject> getMySchedule(int userId) {
        synchronized (s) {
            return new ArrayList<>(mySchedule.getOrDefault(userId, new HashMap<>()).values());
        }
    }

    /** The ad hoc items the user owns or is invited to, as the app downloads them now. */
    public List<JsonObject> getAdHocItems(int userId) {
        synchronized (s) {
            return adHocOf(userId);
        }
    }

    private JsonObject store(int user, JsonObject item) {
        item.addProperty("received", stamp());
        mySchedule.computeIfAbsent(user, id -> new HashMap<>()).put(item.get("session").getAsLong(), item);
        return item;
    }

    /** Stores the user's item under its client id, with its guests as the meeting's invitations; gives the client id. */
    private String storeAdHoc(int user, JsonObject sent) {
        String clientId = sent.get("client_id").getAsString();
        JsonObject item = null;
        for (JsonObject stored : adHoc) {
            if (stored.get("user").getAsInt() == user && stored.get("client_id").getAsString().equals(clientId)) {
                item = stored;
            }
        }
        if (item == null) {
            item = new JsonObject();
            item.addProperty("id", ++lastId);
            adHoc.add(item);
        }
        JsonArray guests = sent.has("guests") ? (JsonArray) sent.remove("guests") : null;
        for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
            item.add(field.getKey(), field.getValue());
        }
        item.addProperty("user", user);
        item.addProperty("received", stamp());
        if (guests != null && (guests.size() > 0 || item.has("meeting"))) {
            JsonObject meeting = item.has("meeting") ? meetings.get(item.get("meeting").getAsInt()) : null;
            if (meeting == null) {
                meeting = new JsonObject();
                meeting.addProperty("id", ++lastId);
                meeting.addProperty("guide", item.get("guide").getAsInt());
                meeting.addProperty("organizer", user);
                meeting.add("invitations", new JsonArray());
                meetings.put(meeting.get("id").getAsInt(), meeting);
                item.addProperty("meeting", meeting.get("id").getAsInt());
            }
            JsonArray invitations = new JsonArray();
            for (JsonElement guest : guests) {
                JsonObject invitation = null;
                for (JsonElement old : meeting.getAsJsonArray("invitations")) {
                    if (old.getAsJsonObject().get("guest").equals(guest)) {
                        invitation = old.getAsJsonObject();
                    }
                }
                if (invitation == null) {
                    invitation = new JsonObject();
                    invitation.addProperty("id", ++lastId);
                    invitation.addProperty("guest", guest.getAsInt());
                    invitation.addProperty("status", "Pending");
                }
                invitations.add(invitation);
            }
            meeting.add("invitations", invitations);
            meeting.addProperty("received", stamp());
        }
        return clientId;
    }

    /**
     * The items the user owns, and the meetings the user is invited to (hidden until accepted), as
     * the app reads them: the meeting with its organizer and invitations, received when either changed last.
     */
    private List<JsonObject> adHocOf(int user) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject stored : adHoc) {
            JsonObject meeting = stored.has("meeting") ? meetings.get(stored.get("meeting").getAsInt()) : null;
            JsonObject invitation = null;
            if (meeting != null) {
                for (JsonElement element : meeting.getAsJsonArray("invitations")) {
                    if (element.getAsJsonObject().get("guest").getAsInt() == user) {
                        invitation = element.getAsJsonObject();
                    }
                }
            }
            if (stored.get("user").getAsInt() != user && invitation == null) {
                continue;
            }
            JsonObject item = stored.deepCopy();
            item.remove("meeting");
            if (meeting != null) {
                JsonObject shown = meeting.deepCopy();
                shown.add("organizer", AccountRoutes.publicUser(s.find("users", "id", meeting.get("organizer").getAsString())));
                for (JsonElement element : shown.getAsJsonArray("invitations")) {
                    element.getAsJsonObject().add("meeting", meeting.get("id"));
                    element.getAsJsonObject().add("guide", meeting.get("guide"));
                }
                item.add("meeting", shown);
                if (Instant.parse(meeting.get("received").getAsString()).isAfter(Instant.parse(item.get("received").getAsString()))) {
                    item.add("received", meeting.get("received"));
                }
            }
            if (stored.get("user").getAsInt() != user) {
                item.addProperty("user", user);
                item.addProperty("hidden", stored.has("hidden") && stored.get("hidden").getAsBoolean() || !"Accepted".equals(invitation.get("status").getAsString()));
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Registers the user for the session, or waitlists them when it is full and both the user and
     * the session want a waitlist: 3 registered, 4 waitlisted, 1 full.
     */
    private int register(int user, long session, boolean waitlist) {
        JsonObject event = event(session);
        if (list(registered, session).contains(user)) {
            return 3;
        }
        if (taken(event) < capacity(event)) {
            list(waitlisted, session).remove(Integer.valueOf(user));
            list(registered, session).add(user);
            return 3;
        }
        if (waitlist && event.has("waitlist") && event.get("waitlist").getAsInt() == 1) {
            if (!list(waitlisted, session).contains(user)) {
                list(waitlisted, session).add(user);
            }
            return 4;
        }
        return 1;
    }

    /** A session the user is registered for that overlaps the session, as {id}; or null. */
    private JsonObject conflict(int user, long session) {
        JsonObject event = event(session);
        for (Map.Entry<Long, List<Integer>> other : registered.entrySet()) {
            JsonObject otherEvent = event(other.getKey());
            if (other.getKey() != session && other.getValue().contains(user)
                    && time(otherEvent, "startTime").isBefore(time(event, "endTime"))
                    && time(event, "startTime").isBefore(time(otherEvent, "endTime"))) {
                JsonObject conflict = new JsonObject();
                conflict.addProperty("id", other.getKey());
                return conflict;
            }
        }
        return null;
    }

    /** The capacity of the session as the app reads it (EventLimitedSync). */
    private JsonObject status(JsonObject event) {
        JsonObject status = new JsonObject();
        status.add("id", event.get("id"));
        status.addProperty("max_capacity", capacity(event));
        status.addProperty("registered_users", taken(event));
        status.addProperty("waitlist", event.has("waitlist") && event.get("waitlist").getAsInt() == 1);
        status.add("connections_attending_event", new JsonArray());
        return status;
    }

    private static int capacity(JsonObject event) {
        return event.has("maxCapacity") ? event.get("maxCapacity").getAsInt() : Integer.MAX_VALUE;
    }

    /** The bundle's count of attendees registered elsewhere, and those registered here. */
    private int taken(JsonObject event) {
        int elsewhere = event.has("registeredAttendees") ? event.get("registeredAttendees").getAsInt() : 0;
        return elsewhere + list(registered, event.get("id").getAsLong()).size();
    }

    /** The sessions of every sample guide's bundle. */
    private JsonArray events() {
        JsonArray events = new JsonArray();
        for (Map.Entry<String, JsonElement> bundle : s.data.getAsJsonObject("bundles").entrySet()) {
            JsonArray rows = bundle.getValue().getAsJsonObject().getAsJsonObject("tables").getAsJsonArray("guidebook_event");
            if (rows != null) {
                events.addAll(rows);
            }
        }
        return events;
    }

    private JsonObject event(long id) {
        for (JsonElement event : events()) {
            if (event.getAsJsonObject().get("id").getAsLong() == id) {
                return event.getAsJsonObject();
            }
        }
        return null;
    }

    private static LocalDateTime time(JsonObject event, String column) {
        return LocalDateTime.parse(event.get(column).getAsString());
    }

    private static List<Integer> list(Map<Long, List<Integer>> lists, long session) {
        return lists.computeIfAbsent(session, id -> new ArrayList<>());
    }

    /** Whether the item was received after the time (ISO 8601; none for every item). */
    private static boolean after(JsonObject item, String since) {
        return since == null || Instant.parse(item.get("received").getAsString()).isAfter(OffsetDateTime.parse(since).toInstant());
    }

    /** A new "received" time, after every one given before. */
    private String stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return Instant.ofEpochMilli(lastStamp).toString();
    }
}
