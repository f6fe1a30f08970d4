// Part of the backend stand-in (see BackendStandIn): the alerts of the signed-in user's
// notification center (activity feed events, sample-data.json "activity_feed_events", each for its
// "recipient"), served on the metrics host as a page.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AlertRoutes {

    AlertRoutes(BackendStandIn s) {
        s.route("GET", "/service/v5/activity-feed-events/", call -> {
            Integer me = s.accounts.userId(call);
            if (me == null || !me.toString().equals(call.query("user"))) {
                call.respond(me == null ? 401 : 403, new JsonObject());
                return;
            }
            JsonArray mine = new JsonArray();
            for (JsonElement event : s.data.getAsJsonArray("activity_feed_events")) {
                if (event.getAsJsonObject().get("recipient").getAsInt() == me) {
                    mine.add(event);
                }
            }
            call.respond(200, BackendStandIn.page(mine));
        });
    }
}
