// Part of the backend stand-in (see BackendStandIn): spaces and their home feed, categories and
// full guide lists, from the spaces, guides and categories of the sample data set; and the space
// icons and category icons (plain images of one colour). A gated space signs on through the
// stand-in's single sign-on page (AccountRoutes).
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

public final class SpaceRoutes {

    /** The most guides or categories a feed card shows; "View all" lists them all. */
    private static final int CARD_SIZE = 2;

    /** How far, in km, a guide's venue may be from the user's location to be near. */
    private static final double NEARBY_KM = 50;

    private final BackendStandIn s;

    SpaceRoutes(BackendStandIn s) {
        this.s = s;
        s.route("GET", "/service/v5/spaces/", call ->
                call.respond(200, BackendStandIn.page(urls(s.filter("spaces", "name", call.query("search"))))));
        s.route("GET", "/service/v5/spaces/([^/]+)/", call -> {
            JsonObject space = s.find("spaces", "uid", call.path(1));
            call.respond(space == null ? 404 : 200, space == null ? new JsonObject() : urls(space));
        });
        s.route("GET", "/service/v5/spaces/([^/]+)/home-feed/", call -> {
            JsonObject space = s.find("spaces", "uid", call.path(1));
            if (space == null) {
                call.respond(404, new JsonObject());
                return;
            }
            JsonArray feed = new JsonArray();
            if (space.has("featured_guide_id")) {
                JsonObject featured = new JsonObject();
                featured.addProperty("card_type", "featured_guide");
                featured.add("guide", s.find("guides", "id", space.get("featured_guide_id").getAsString()));
                feed.add(featured);
            }
            JsonArray categories = categories(call.path(1));
            if (categories.size() > 0) {
                JsonObject card = card("categories", categories, s.getUrl() + "/service/v5/spaces/" + call.path(1) + "/categories/");
                feed.add(urls(card));
            }
            String location = call.query("latitude") == null ? "" : "?latitude=" + call.query("latitude") + "&longitude=" + call.query("longitude");
            for (String type : new String[]{"nearby_guides", "upcoming_guides", "popular_guides"}) {
                JsonArray guides = guides(call.path(1), type, call.query("latitude"), call.query("longitude"));
                if (guides.size() > 0) {
                    feed.add(card(type, guides, s.getUrl() + "/service/v5/spaces/" + call.path(1) + "/home-feed/" + type + "/" + location));
                }
            }
            call.respond(200, feed);
        });
        s.route("GET", "/service/v5/spaces/([^/]+)/home-feed/([a-z_]+)/", call ->
                call.respond(200, BackendStandIn.page(guides(call.path(1), call.path(2), call.query("latitude"), call.query("longitude")))));
        s.route("GET", "/service/v5/spaces/([^/]+)/categories/", call ->
                call.respond(200, BackendStandIn.page(urls(categories(call.path(1))))));
        s.route("GET", "/service/v5/spaces/([^/]+)/categories/(\\d+)/guides/", call -> {
            JsonObject category = s.find("categories", "id", call.path(2));
            if (category == null || !category.get("space_uid").getAsString().equals(call.path(1))) {
                call.respond(404, new JsonObject());
                return;
            }
            JsonArray guides = new JsonArray();
            for (JsonElement id : category.getAsJsonArray("guide_ids")) {
                guides.add(s.find("guides", "id", id.getAsString()));
            }
            call.respond(200, BackendStandIn.page(guides));
        });
        s.route("GET", "/images/([0-9a-f]{6})\\.png", call ->
                call.respond(200, "image/png", GuideBundles.file("#" + call.path(1))));
    }

    /** Changes the space of the uid as its owner does on the backend (its name, theme...). */
    public void update(String uid, Consumer<JsonObject> change) {
        synchronized (s) {
            change.accept(s.find("spaces", "uid", uid));
        }
    }

    private JsonArray categories(String spaceUid) {
        return s.filter("categories", "space_uid", spaceUid);
    }

    /**
     * The public guides of the space for a feed card: nearby ones (those within NEARBY_KM of the
     * location, none without one), upcoming ones (with dates, soonest first) or popular ones
     * (evergreen). A guide unlocked by a passphrase is listed nowhere.
     */
    private JsonArray guides(String spaceUid, String type, String latitude, String longitude) {
        JsonArray found = new JsonArray();
        for (JsonElement element : s.data.getAsJsonArray("guides")) {
            JsonObject guide = element.getAsJsonObject();
            if (!guide.get("space_uid").getAsString().equals(spaceUid) || guide.has("passphrase")) {
                continue;
            }
            boolean listed;
            if (type.equals("nearby_guides")) {
                JsonObject venue = guide.getAsJsonObject("venue");
                listed = latitude != null && venue.has("latitude") && km(Double.parseDouble(latitude), Double.parseDouble(longitude),
                        venue.get("latitude").getAsDouble(), venue.get("longitude").getAsDouble()) <= NEARBY_KM;
            } else {
                listed = guide.get("is_evergreen").getAsBoolean() == type.equals("popular_guides");
            }
            if (listed) {
                found.add(guide);
            }
        }
        if (type.equals("upcoming_guides")) {
            List<JsonElement> sorted = new ArrayList<>(found.asList());
            sorted.sort(Comparator.comparing(guide -> guide.getAsJsonObject().get("start_date").getAsString()));
            found = new JsonArray();
            sorted.forEach(found::add);
        }
        return found;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A card of the first CARD_SIZE items of a list, with the url of the full list. */
    private static JsonObject card(String type, JsonArray items, String detailUrl) {
        JsonObject card = new JsonObject();
        card.addProperty("card_type", type);
        card.addProperty("detail_url", detailUrl);
        card.addProperty("has_more_results", items.size() > CARD_SIZE);
        JsonArray shown = new JsonArray();
        for (int i = 0; i < Math.min(CARD_SIZE, items.size()); i++) {
            shown.add(items.get(i));
        }
        card.add(type.equals("categories") ? "categories" : "guides", shown);
        return card;
    }

    /** A copy of the JSON in which "{api}" is this stand-in's root url, as image urls are written. */
    private <T extends JsonElement> T urls(T json) {
        @SuppressWarnings("unchecked")
        T copy = (T) s.gson.fromJson(s.gson.toJson(json).replace("{api}", s.getUrl()), json.getClass());
        return copy;
    }
}
