// Part of the backend stand-in (see BackendStandIn): a guide's organizer tools, each route open to
// the signed-in users holding its permission in the guide (see AccountRoutes): the guide's publish
// status and publishing, its service level, its notifications (sample-data.json "notifications",
// which the inbox routes serve once sent), its sessions and locations as the builder edits them
// (a draft of the bundle's tables that publishing makes the guide's next version), its attendee
// groups and the invitations sent (sample-data.json "guide_admin").
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AdminRoutes {

    /** The builder's time format, e.g. "2024-06-01T09:00:00+00:00". */
    private static final DateTimeFormatter BUILDER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    private final BackendStandIn s;

    /** Product identifier to the builder's draft of the guide's bundle tables, once edited. */
    private final Map<String, JsonObject> drafts = new ConcurrentHashMap<>();

    /** The invitations sent, as sent, each with the guide's id under "guide". */
    private final List<JsonObject> invitations = Collections.synchronizedList(new ArrayList<>());

    AdminRoutes(BackendStandIn s) {
        this.s = s;
        s.route("GET", "/service/v2/guides/(\\d+)/publish-status/", call -> {
            JsonObject guide = allowed(call, call.path(1), "mobile_admin");
            if (guide != null) {
                JsonObject status = new JsonObject();
                status.add("status", admin(guide).get("publish_status"));
                call.respond(200, status);
            }
        });
        s.route("POST", "/service/v2/guides/(\\d+)/publish/", call -> {
            JsonObject guide = allowed(call, call.path(1), "guide_publish");
            if (guide != null) {
                String productIdentifier = guide.get("product_identifier").getAsString();
                JsonObject draft = drafts.remove(productIdentifier);
                s.guides.publish(productIdentifier, bundle -> {
                    if (draft != null) {
                        bundle.add("tables", draft);
                    }
                });
                admin(guide).addProperty("publish_status", 1);
                call.respond(200, new JsonObject());
            }
        });
        s.route("GET", "/service/v2/guides/(\\d+)/service-level/", call -> {
            JsonObject guide = allowed(call, call.path(1), "mobile_admin");
            if (guide != null) {
                JsonObject level = new JsonObject();
                level.add("level", admin(guide).get("service_level"));
                call.respond(200, level);
            }
        });
        s.route("GET", "/service/v2/notifications/", call -> {
            if (allowed(call, call.query("guide"), "guide_message_users") != null) {
                JsonArray found = new JsonArray();
                for (JsonElement notification : s.data.getAsJsonArray("notifications")) {
                    if (notification.getAsJsonObject().get("guide").getAsString().equals(call.query("guide"))) {
                        found.add(notification);
                    }
                }
                call.respond(200, BackendStandIn.page(found));
            }
        });
        s.route("POST", "/service/v2/notifications/", call -> {
            JsonObject sent = call.json();
            JsonObject guide = allowed(call, sent.get("guide").getAsString(), "guide_message_users");
            if (guide != null) {
                JsonObject user = s.find("users", "id", String.valueOf(s.accounts.userId(call)));
                JsonObject notification = sent.deepCopy();
                int id = 0;
                for (JsonElement other : s.data.getAsJsonArray("notifications")) {
                    id = Math.max(id, other.getAsJsonObject().get("id").getAsInt());
                }
                notification.addProperty("id", id + 1);
                notification.addProperty("uuid", UUID.randomUUID().toString());
                notification.addProperty("url", s.getUrl() + "/service/v2/notifications/" + (id + 1) + "/");
                notification.addProperty("created_at", OffsetDateTime.now().withNano(0).toString());
                notification.addProperty("last_updated", OffsetDateTime.now().withNano(0).toString());
                notification.addProperty("like_count", 0);
                notification.addProperty("author", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
                s.data.getAsJsonArray("notifications").add(notification);
                call.respond(201, notification);
            }
        });
        s.route("PATCH", "/service/v2/notifications/(\\d+)/", call -> {
            JsonObject notification = notification(call);
            if (notification != null) {
                for (Map.Entry<String, JsonElement> field : call.json().entrySet()) {
                    notification.add(field.getKey(), field.getValue());
                }
                notification.addProperty("last_updated", OffsetDateTime.now().withNano(0).toString());
                call.respond(200, notification);
            }
        });
        s.route("DELETE", "/service/v2/notifications/(\\d+)/", call -> {
            JsonObject notification = notification(call);
            if (notification != null) {
                s.data.getAsJsonArray("notifications").remove(notification);
                call.respond(204, "application/json", new byte[0]);
            }
        });
        s.route("GET", "/service/v2/sessions/", call -> {
            JsonObject guide = allowed(call, call.query("guide"), "mobile_admin_edit_sessions");
            if (guide != null) {
                JsonObject tables = draft(guide);
                String search = call.query("search");
                JsonArray found = new JsonArray();
                for (JsonElement element : tables.getAsJsonArray("guidebook_event")) {
                    JsonObject event = element.getAsJsonObject();
                    LocalDate day = LocalDateTime.parse(event.get("startTime").getAsString()).toLocalDate();
                    if (search != null ? event.get("name").getAsString().toLowerCase().contains(search.toLowerCase())
                            : !day.isBefore(LocalDate.parse(call.query("start_date"))) && !day.isAfter(LocalDate.parse(call.query("end_date")))) {
                        found.add(session(guide, tables, event));
                    }
                }
                call.respond(200, BackendStandIn.page(found));
            }
        });
        s.route("PATCH", "/service/v2/sessions/(\\d+)/", call -> {
            JsonObject guide = sessionGuide(call);
            if (guide != null) {
                JsonObject tables = draft(guide);
                JsonObject event = event(tables, call.path(1));
                ZoneId zone = ZoneId.of(guide.get("timezone").getAsString());
                JsonObject patch = call.json();
                if (patch.has("name")) {
                    event.add("name", patch.getAsJsonObject("name").get("en"));
                }
                if (patch.has("description_html")) {
                    event.add("description", patch.getAsJsonObject("description_html").get("en"));
                }
                for (String[] time : new String[][]{{"start_time", "startTime"}, {"end_time", "endTime"}}) {
                    if (patch.has(time[0])) {
                        event.addProperty(time[1], OffsetDateTime.parse(patch.get(time[0]).getAsString())
                                .atZoneSameInstant(zone).toLocalDateTime().toString());
                    }
                }
                if (patch.has("all_day")) {
                    event.addProperty("allDay", patch.get("all_day").getAsBoolean() ? 1 : 0);
                }
                if (patch.has("locations")) {
                    JsonArray links = tables.getAsJsonArray("guidebook_eventlocation");
                    for (JsonObject link; (link = link(links, event.get("id").getAsInt())) != null; ) {
                        links.remove(link);
                    }
                    for (JsonElement location : patch.getAsJsonArray("locations")) {
                        JsonObject row = new JsonObject();
                        row.addProperty("id", links.size() + 1000);
                        row.add("event_id", event.get("id"));
                        row.add("location_id", location);
                        links.add(row);
                    }
                }
                admin(guide).addProperty("publish_status", 0);
                call.respond(200, session(guide, tables, event));
            }
        });
        s.route("DELETE", "/service/v2/sessions/(\\d+)/", call -> {
            JsonObject guide = sessionGuide(call);
            if (guide != null) {
                JsonObject tables = draft(guide);
                tables.getAsJsonArray("guidebook_event").remove(event(tables, call.path(1)));
                admin(guide).addProperty("publish_status", 0);
                call.respond(204, "application/json", new byte[0]);
            }
        });
        s.route("GET", "/service/v2/locations/", call -> {
            JsonObject guide = allowed(call, call.query("guide"), "mobile_admin_edit_sessions");
            if (guide != null) {
                String search = call.query("search");
                JsonArray found = new JsonArray();
                for (JsonElement location : draft(guide).getAsJsonArray("guidebook_location")) {
                    if (search == null || location.getAsJsonObject().get("name").getAsString().toLowerCase().contains(search.toLowerCase())) {
                        found.add(location(location.getAsJsonObject()));
                    }
                }
                call.respond(200, BackendStandIn.page(found));
            }
        });
        s.route("GET", "/service/v2/locations/(\\d+)/", call -> {
            Integer userId = s.accounts.userId(call);
            for (JsonElement guide : s.data.getAsJsonArray("guides")) {
                JsonObject tables = draftOrNull(guide.getAsJsonObject());
                JsonObject location = tables == null ? null : find(tables.getAsJsonArray("guidebook_location"), call.path(1));
                if (location != null && has(userId, guide.getAsJsonObject(), "mobile_admin_edit_sessions")) {
                    call.respond(200, location(location));
                    return;
                }
            }
            call.respond(userId == null ? 401 : 404, new JsonObject());
        });
        s.route("GET", "/service/v2/guides/(\\d+)/groups/", call -> {
            JsonObject guide = allowed(call, call.path(1), "mobile_admin_guide_invite_attendee");
            if (guide != null) {
                call.respond(200, admin(guide).get("groups"));
            }
        });
        s.route("POST", "/service/v2/guides/(\\d+)/invitations/", call -> {
            JsonObject guide = allowed(call, call.path(1), "mobile_admin_guide_invite_attendee");
            if (guide != null) {
                JsonObject invitation = call.json();
                invitation.add("guide", guide.get("id"));
                // Invitations are only kept in memory, where getInvitations reads them back;
                // nothing is delivered to the invitees here.
                invitations.add(invitation);
                call.respond(201, invitation);
            }
        });
    }

    /** The invitations sent so far, as sent, each with its guide's id under "guide". */
    public List<JsonObject> getInvitations() {
        return new ArrayList<>(invitations);
    }

    /**
     * The guide of the id when the signed-in user holds the permission in it; otherwise answers
     * 401 (nobody signed in), 404 (no such guide) or 403, and gives null.
     */
    private JsonObject allowed(BackendStandIn.Call call, String guideId, String permission) throws IOException {
        Integer userId = s.accounts.userId(call);
        JsonObject guide = guideId == null ? null : s.find("guides", "id", guideId);
        if (userId == null || guide == null || !has(userId, guide, permission)) {
            call.respond(userId == null ? 401 : guide == null ? 404 : 403, new JsonObject());
            return null;
        }
        return guide;
    }

    private boolean has(Integer userId, JsonObject guide, String permission) {
        JsonObject users = s.data.getAsJsonObject("permissions").getAsJsonObject(guide.get("product_identifier").getAsString());
        JsonArray names = users == null || userId == null ? null : users.getAsJsonArray(String.valueOf(userId));
        return names != null && names.contains(new JsonPrimitive(permission));
    }

    /** The notification of the path, when the user may message its guide's users (else answered). */
    private JsonObject notification(BackendStandIn.Call call) throws IOException {
        JsonObject notification = s.find("notifications", "id", call.path(1));
        if (notification == null) {
            call.respond(s.accounts.userId(call) == null ? 401 : 404, new JsonObject());
            return null;
        }
        return allowed(call, notification.get("guide").getAsString(), "guide_message_users") == null ? null : notification;
    }

    /** The guide of the session of the path, when the user may edit its sessions (else answered). */
    private JsonObject sessionGuide(BackendStandIn.Call call) throws IOException {
        for (JsonElement guide : s.data.getAsJsonArray("guides")) {
            JsonObject tables = draftOrNull(guide.getAsJsonObject());
            if (tables != null && event(tables, call.path(1)) != null) {
                return allowed(call, guide.getAsJsonObject().get("id").getAsString(), "mobile_admin_edit_sessions");
            }
        }
        call.respond(s.accounts.userId(call) == null ? 401 : 404, new JsonObject());
        return null;
    }

    /** The guide's admin state in sample-data.json "guide_admin". */
    private JsonObject admin(JsonObject guide) {
        return s.data.getAsJsonObject("guide_admin").getAsJsonObject(guide.get("id").getAsString());
    }

    /** The builder's draft of the guide's bundle tables, made from the bundle when first needed. */
    private JsonObject draft(JsonObject guide) {
        return drafts.computeIfAbsent(guide.get("product_identifier").getAsString(), productIdentifier ->
                s.data.getAsJsonObject("bundles").getAsJsonObject(productIdentifier).getAsJsonObject("tables").deepCopy());
    }

    private JsonObject draftOrNull(JsonObject guide) {
        return s.data.getAsJsonObject("bundles").has(guide.get("product_identifier").getAsString()) ? draft(guide) : null;
    }

    /** A session as the builder gives it: texts by locale, times with the guide's offset. */
    private static JsonObject session(JsonObject guide, JsonObject tables, JsonObject event) {
        ZoneId zone = ZoneId.of(guide.get("timezone").getAsString());
        JsonObject session = new JsonObject();
        session.add("id", event.get("id"));
        session.add("name", english(event.get("name")));
        session.add("description_html", english(event.get("description")));
        session.addProperty("start_time", LocalDateTime.parse(event.get("startTime").getAsString()).atZone(zone).format(BUILDER_TIME));
        session.addProperty("end_time", LocalDateTime.parse(event.get("endTime").getAsString()).atZone(zone).format(BUILDER_TIME));
        session.addProperty("all_day", event.get("allDay").getAsInt() == 1);
        JsonArray locations = new JsonArray();
        for (JsonElement link : tables.getAsJsonArray("guidebook_eventlocation")) {
            if (link.getAsJsonObject().get("event_id").getAsInt() == event.get("id").getAsInt()) {
                locations.add(link.getAsJsonObject().get("location_id"));
            }
        }
        session.add("locations", locations);
        return session;
    }

    private static JsonObject location(JsonObject row) {
        JsonObject location = new JsonObject();
        location.add("id", row.get("id"));
        location.add("name", english(row.get("name")));
        JsonObject address = new JsonObject();
        address.add("address", row.get("description"));
        location.add("address", address);
        return location;
    }

    private static JsonObject english(JsonElement text) {
        JsonObject translations = new JsonObject();
        translations.add("en", text);
        return translations;
    }

    private static JsonObject event(JsonObject tables, String id) {
        return find(tables.getAsJsonArray("guidebook_event"), id);
    }

    private static JsonObject find(JsonArray rows, String id) {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject link(JsonArray links, int eventId) {
        for (JsonElement link : links) {
            if (link.getAsJsonObject().get("event_id").getAsInt() == eventId) {
                return link.getAsJsonObject();
            }
        }
        return null;
    }
}
