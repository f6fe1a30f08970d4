// Part of the backend stand-in (see BackendStandIn): spaces and their home feed, from the spaces
// and guides of the sample data set.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class SpaceRoutes {

    SpaceRoutes(BackendStandIn s) {
        s.route("GET", "/service/v5/spaces/", call ->
                call.respond(200, BackendStandIn.page(s.filter("spaces", "name", call.query("search")))));
        s.route("GET", "/service/v5/spaces/([^/]+)/", call -> {
            JsonObject space = s.find("spaces", "uid", call.path(1));
            call.respond(space == null ? 404 : 200, space == null ? new JsonObject() : space);
        });
        s.route("GET", "/service/v5/spaces/([^/]+)/home-feed/", call -> {
            if (s.find("spaces", "uid", call.path(1)) == null) {
                call.respond(404, new JsonObject());
                return;
            }
            // Dated guides make the upcoming card, evergreen ones the popular card.
            JsonArray upcoming = new JsonArray();
            JsonArray popular = new JsonArray();
            for (JsonElement guide : s.filter("guides", "space_uid", call.path(1))) {
                (guide.getAsJsonObject().get("is_evergreen").getAsBoolean() ? popular : upcoming).add(guide);
            }
            JsonArray feed = new JsonArray();
            feed.add(card("upcoming_guides", upcoming));
            feed.add(card("popular_guides", popular));
            call.respond(200, feed);
        });
    }

    private static JsonObject card(String type, JsonArray guides) {
        JsonObject card = new JsonObject();
        card.addProperty("card_type", type);
        card.addProperty("has_more_results", false);
        card.add("guides", guides);
        return card;
    }
}
