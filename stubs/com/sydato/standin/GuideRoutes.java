// Part of the backend stand-in (see BackendStandIn): guide search and guide details, from the
// guides of the sample data set, and each guide's bundle (see GuideBundles) with its version.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class GuideRoutes {

    /** Product identifier to the version and publication time of its bundle, once published here. */
    private final Map<String, JsonObject> versions = new ConcurrentHashMap<>();

    private final BackendStandIn s;

    GuideRoutes(BackendStandIn s) {
        this.s = s;
        s.route("GET", "/service/v5/guides/", call -> {
            JsonArray found = new JsonArray();
            String spaceUid = call.query("space_uid");
            for (JsonElement guide : s.filter("guides", "name", call.query("search"))) {
                if ((spaceUid == null || spaceUid.equals(guide.getAsJsonObject().get("space_uid").getAsString()))
                        && !guide.getAsJsonObject().has("passphrase")) {
                    found.add(guide);
                }
            }
            call.respond(200, BackendStandIn.page(found));
        });
        s.route("GET", "/service/v5/guides/(\\d+)/", call -> {
            // A guide unlocked by a passphrase is found only by redeeming it.
            JsonObject guide = s.find("guides", "id", call.path(1));
            if (guide != null && guide.has("passphrase")) {
                guide = null;
            }
            call.respond(guide == null ? 404 : 200, guide == null ? new JsonObject() : guide);
        });
        s.route("GET", "/service/v5/guides/([^/]+)/bundle/", call -> {
            JsonObject bundle = s.data.getAsJsonObject("bundles").getAsJsonObject(call.path(1));
            if (bundle == null) {
                call.respond(404, new JsonObject());
            } else {
                call.respond(200, "application/zip", GuideBundles.build(bundle, s.getUrl()));
            }
        });
        s.route("GET", "/service/v5/guides/([^/]+)/version/", call -> {
            JsonObject version = versions.get(call.path(1));
            if (version == null) {
                version = new JsonObject();
                version.addProperty("version", 1);
                version.addProperty("published_at", "2000-01-01T00:00:00Z");
            }
            call.respond(s.find("guides", "product_identifier", call.path(1)) == null ? 404 : 200, version);
        });
    }

    /**
     * Publishes a new version of the guide's bundle now, after change has edited the bundle (its
     * "tables" and "files").
     */
    public void publish(String productIdentifier, Consumer<JsonObject> change) {
        synchronized (s) {
            change.accept(s.data.getAsJsonObject("bundles").getAsJsonObject(productIdentifier));
            JsonObject version = new JsonObject();
            JsonObject last = versions.get(productIdentifier);
            version.addProperty("version", last == null ? 2 : last.get("version").getAsInt() + 1);
            version.addProperty("published_at", Instant.now().toString());
            versions.put(productIdentifier, version);
        }
    }
}
