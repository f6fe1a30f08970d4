// Part of the backend stand-in (see BackendStandIn): what home reaches besides the feed. Redeeming
// a passphrase (a guide of the sample data set with that "passphrase" is unlocked; any other code
// is unknown), and deferred downloads: a guide queued for a device (by a retired app on the same
// device, or a web page) waits until the app on that device first asks, once. The device is known
// by the device part of the user agent that both calls send ("Android ...; model Build/...; locale").
package com.sydato.standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HomeRoutes {

    private static final Pattern DEVICE = Pattern.compile("\\(Linux; ([^)]*)\\)");

    /** Device to the gb:// link of the guide waiting for it. */
    private final Map<String, String> waiting = new ConcurrentHashMap<>();

    HomeRoutes(BackendStandIn s) {
        s.route("POST", "/service/v5/guides/redeem/", call -> {
            String code = call.form().get("code");
            for (com.google.gson.JsonElement element : s.data.getAsJsonArray("guides")) {
                JsonObject guide = element.getAsJsonObject();
                if (guide.has("passphrase") && guide.get("passphrase").getAsString().equalsIgnoreCase(String.valueOf(code).trim())) {
                    JsonObject unlocked = guide.deepCopy();
                    unlocked.remove("passphrase");
                    call.respond(200, unlocked);
                    return;
                }
            }
            call.respond(404, new JsonObject());
        });
        s.route("POST", "/api/deferred-download/", call -> {
            JsonObject body = call.json();
            String device = device(call);
            if (device == null || !body.has("variable_id")) {
                call.respond(400, new JsonObject());
                return;
            }
            String link = "gb://space/" + body.get("variable_id").getAsString();
            if (body.has("referrer")) {
                link += "/guide/" + body.get("referrer").getAsString();
            }
            waiting.put(device, link);
            call.respond(201, new JsonObject());
        });
        s.route("GET", "/api/deferred-download/", call -> {
            String device = device(call);
            String link = device == null ? null : waiting.remove(device);
            call.respond(200, link == null ? "" : link);
        });
    }

    private static String device(BackendStandIn.Call call) {
        String agent = call.header("User-Agent");
        Matcher matcher = agent == null ? null : DEVICE.matcher(agent);
        return matcher != null && matcher.find() ? matcher.group(1) : null;
    }
}
