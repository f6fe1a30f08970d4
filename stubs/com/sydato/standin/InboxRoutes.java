// Part of the backend stand-in (see BackendStandIn): each guide's inboxes, whose messages are the
// notifications the guide's organizers send (sample-data.json "notifications", changed by the
// admin routes); a notification lands in its inbox once sent, at its send time.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;

final class InboxRoutes {

    InboxRoutes(BackendStandIn s) {
        s.route("GET", "/service/v2/guides/([^/]+)/messages/", call -> {
            JsonObject guide = s.find("guides", "product_identifier", call.path(1));
            if (guide == null) {
                call.respond(404, new JsonObject());
                return;
            }
            String minId = call.query("min_id");
            JsonArray messages = new JsonArray();
            for (JsonElement element : s.data.getAsJsonArray("notifications")) {
                JsonObject notification = element.getAsJsonObject();
                if (notification.get("guide").getAsInt() == guide.get("id").getAsInt()
                        && notification.get("inbox").getAsString().equals(call.query("inbox_id"))
                        && notification.get("id").getAsLong() > (minId == null ? -1 : Long.parseLong(minId))
                        && sent(notification)) {
                    messages.add(message(notification));
                }
            }
            call.respond(200, messages);
        });
    }

    /**
     * Whether the notification has gone out: its send time is within the coming minute, as the
     * app reads a notification sent (it sends one "now" as one a minute ahead).
     */
    static boolean sent(JsonObject notification) {
        return !OffsetDateTime.parse(notification.get("scheduled_send_time").getAsString())
                .isAfter(OffsetDateTime.now().plusMinutes(1));
    }

    private static JsonObject message(JsonObject notification) {
        JsonObject message = new JsonObject();
        message.add("id", notification.get("id"));
        message.add("inbox_id", notification.get("inbox"));
        message.add("title", notification.get("title"));
        message.add("text", notification.get("message"));
        message.add("author", notification.get("author"));
        message.add("gb_url", notification.get("gb_url"));
        message.add("post_date", notification.get("scheduled_send_time"));
        return message;
    }
}
