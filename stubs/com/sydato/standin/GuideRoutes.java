// Part of the backend stand-in (see BackendStandIn): guide search and guide details, from the
// guides of the sample data set.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class GuideRoutes {

    GuideRoutes(BackendStandIn s) {
        s.route("GET", "/service/v5/guides/", call -> {
            JsonArray found = new JsonArray();
            String spaceUid = call.query("space_uid");
            for (JsonElement guide : s.filter("guides", "name", call.query("search"))) {
                if (spaceUid == null || spaceUid.equals(guide.getAsJsonObject().get("space_uid").getAsString())) {
                    found.add(guide);
                }
            }
            call.respond(200, BackendStandIn.page(found));
        });
        s.route("GET", "/service/v5/guides/(\\d+)/", call -> {
            JsonObject guide = s.find("guides", "id", call.path(1));
            call.respond(guide == null ? 404 : 200, guide == null ? new JsonObject() : guide);
        });
    }
}
