// Part of the backend stand-in (see BackendStandIn): the alerts of the signed-in user's
// notification center (activity feed events, sample-data.json "activity_feed_events", each for its
// "recipient", and one for each like of and comment on the user's posts and album photos by
// others), served on the metrics host as a page, newest first.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class AlertRoutes {

    private final BackendStandIn s;

    AlertRoutes(BackendStandIn s) {
        this.s = s;
        s.route("GET", "/service/v5/activity-feed-events/", call -> {
            Integer me = s.accounts.userId(call);
            if (me == null || !me.toString().equals(call.query("user"))) {
                call.respond(me == null ? 401 : 403, new JsonObject());
                return;
            }
            List<JsonObject> mine = new ArrayList<>();
            int lastId = 0;
            for (JsonElement event : s.data.getAsJsonArray("activity_feed_events")) {
                if (event.getAsJsonObject().get("recipient").getAsInt() == me) {
                    mine.add(event.getAsJsonObject());
                }
                lastId = Math.max(lastId, event.getAsJsonObject().get("id").getAsInt());
            }
            addLikesAndComments(me, lastId, mine);
            mine.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
            JsonArray results = new JsonArray();
            mine.forEach(results::add);
            call.respond(200, BackendStandIn.page(results));
        });
    }

    /** Others' likes of and comments on the user's posts and photos, as alerts numbered after lastId. */
    private void addLikesAndComments(int userId, int lastId, List<JsonObject> alerts) {
        for (String list : new String[]{"likes", "comments"}) {
            for (JsonElement element : s.data.getAsJsonArray(list)) {
                JsonObject done = element.getAsJsonObject();
                int by = done.get(list.equals("likes") ? "user" : "author").getAsInt();
                String type = done.get("content_type").getAsString();
                JsonObject content = s.find(type.equals("album_photo") ? "album_photos" : "posts", "id",
                        done.get("object_id").getAsString());
                if (by == userId || content == null || content.get("author").getAsInt() != userId) {
                    continue;
                }
                JsonObject guide = s.find("guides", "product_identifier", content.get("guide").getAsString());
                JsonObject user = s.find("users", "id", String.valueOf(by));
                JsonObject alert = new JsonObject();
                alert.addProperty("id", ++lastId);
                alert.addProperty("event_type", list.equals("likes") ? "user_liked_content" : "user_posted_comment");
                alert.add("user_first_name", user.get("first_name"));
                alert.add("user_last_name", user.get("last_name"));
                alert.addProperty("content_type", type);
                alert.add("object_id", done.get("object_id"));
                alert.add("guide_id", guide.get("id"));
                alert.add("guide_name", guide.get("name"));
                alert.add("space_uid", guide.get("space_uid"));
                alert.addProperty("read", false);
                alert.add("time", done.get(list.equals("likes") ? "time" : "created"));
                alerts.add(alert);
            }
        }
    }
}
