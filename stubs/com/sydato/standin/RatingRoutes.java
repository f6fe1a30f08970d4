// Part of the backend stand-in (see BackendStandIn): ratings of a guide's items (the guide itself,
// sessions, places), 1 to 5 stars, one per rater (the signed-in user, or one anonymous rater); a
// rating is kept and counted in the item's totals.
package com.sydato.standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RatingRoutes {

    /** "guide/content type/object id" to rater to stars. */
    private final Map<String, Map<String, Integer>> ratings = new ConcurrentHashMap<>();

    RatingRoutes(BackendStandIn s) {
        s.route("GET", "/service/v2/ratings/", call ->
                call.respond(200, totals(key(call.query("guide"), call.query("content_type"), call.query("object_id")))));
        s.route("POST", "/service/v2/ratings/", call -> {
            Map<String, String> form = call.form();
            int stars;
            try {
                stars = Integer.parseInt(form.get("rating"));
            } catch (NumberFormatException e) {
                stars = 0;
            }
            if (stars < 1 || stars > 5 || s.find("guides", "product_identifier", form.get("guide")) == null) {
                call.respond(400, new JsonObject());
                return;
            }
            String key = key(form.get("guide"), form.get("content_type"), form.get("object_id"));
            Integer userId = s.accounts.userId(call);
            ratings.computeIfAbsent(key, k -> new ConcurrentHashMap<>()).put(userId == null ? "anonymous" : userId.toString(), stars);
            call.respond(200, totals(key));
        });
    }

    /** The stars each rater (a user id, or "anonymous") gave the guide's item of that type and id. */
    public Map<String, Integer> getRatings(String productIdentifier, String contentType, long objectId) {
        return ratings.getOrDefault(key(productIdentifier, contentType, String.valueOf(objectId)), Map.of());
    }

    private static String key(String productIdentifier, String contentType, String objectId) {
        return productIdentifier + "/" + contentType + "/" + objectId;
    }

    private JsonObject totals(String key) {
        Map<String, Integer> stars = ratings.getOrDefault(key, Map.of());
        JsonObject totals = new JsonObject();
        totals.addProperty("num_ratings", stars.size());
        totals.addProperty("total_rating", stars.values().stream().mapToInt(Integer::intValue).sum());
        return totals;
    }
}
