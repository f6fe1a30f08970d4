// Stand-in for the app's own backend, the REST API that com.sydato.rest.Settings#getAPIHost points
// at. A small HTTP server on 127.0.0.1 at a free port, started by tests (and, later, by the start
// command), keeping its state in memory and answering from it and from what requests send. Its
// paths and JSON follow the app's Retrofit interfaces and Gson models. Each area adds its routes.
package com.sydato.standin;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BackendStandIn implements AutoCloseable {

    private final HttpServer server;
    private final Gson gson = new Gson();

    /** The gb:// url the app is offboarded to; null while the app is not being retired. */
    private volatile String offboardingUrl;

    /** The message with which the app is told it is too old to talk to this backend; null while it may. */
    private volatile String incompatibleMessage;

    /** Spaces and guides, read from sample-data.json beside this class. */
    private final JsonObject data;

    /** Experiment name to value, as the experiments call hands them to the app. */
    private final Map<String, Object> experiments = new HashMap<>();

    private BackendStandIn(HttpServer server) {
        this.server = server;
        data = gson.fromJson(new InputStreamReader(BackendStandIn.class.getResourceAsStream("sample-data.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        server.createContext("/service/v5/apps/", exchange -> {
            JsonObject body = new JsonObject();
            body.addProperty("message", incompatibleMessage);
            respond(exchange, incompatibleMessage == null ? 200 : 400, body);
        });
        server.createContext("/service/v5/experiments/", exchange -> respond(exchange, 200, experiments));
        server.createContext("/service/v5/spaces/", this::spaces);
        server.createContext("/service/v5/guides/", this::guides);
        server.createContext("/service/v5/offboarding/", exchange -> {
            JsonObject body = new JsonObject();
            if (offboardingUrl != null) {
                body.addProperty("gb_url", offboardingUrl);
            }
            respond(exchange, 200, body);
        });
    }

    public static BackendStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BackendStandIn standIn = new BackendStandIn(server);
        server.start();
        return standIn;
    }

    /** host:port of the server, as the app's host_ip setting takes it. */
    public String getHostAndPort() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Points the app's API host setting at this server, and the Retrofit base url that the app
     * takes from that setting when it starts.
     */
    public void pointAppAt(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("api_environment", "local")
                .putString("host_ip", getHostAndPort())
                .commit();
        RetrofitProvider.BASE_URL_DEFAULT = Settings.getAPIHost(context) + '/';
    }

    /** Retires the app in favour of the given gb:// url, or, for null, ends the retirement. */
    public void setOffboardingUrl(String gbUrl) {
        offboardingUrl = gbUrl;
    }

    /** spaces/?search=, spaces/{uid}/, spaces/{uid}/home-feed/ */
    private void spaces(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length == 4) {
            respond(exchange, 200, page(filter("spaces", "name", query(exchange, "search"))));
            return;
        }
        JsonObject space = find("spaces", "uid", path[4]);
        if (space == null) {
            respond(exchange, 404, new JsonObject());
        } else if (path.length == 5) {
            respond(exchange, 200, space);
        } else {
            // Dated guides make the upcoming card, evergreen ones the popular card.
            JsonArray feed = new JsonArray();
            JsonArray upcoming = new JsonArray();
            JsonArray popular = new JsonArray();
            for (JsonElement guide : filter("guides", "space_uid", path[4])) {
                (guide.getAsJsonObject().get("is_evergreen").getAsBoolean() ? popular : upcoming).add(guide);
            }
            feed.add(card("upcoming_guides", upcoming));
            feed.add(card("popular_guides", popular));
            respond(exchange, 200, feed);
        }
    }

    /** guides/?search=&space_uid=, guides/{id}/ */
    private void guides(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length == 5) {
            JsonObject guide = find("guides", "id", path[4]);
            respond(exchange, guide == null ? 404 : 200, guide == null ? new JsonObject() : guide);
            return;
        }
        JsonArray found = new JsonArray();
        String spaceUid = query(exchange, "space_uid");
        for (JsonElement guide : filter("guides", "name", query(exchange, "search"))) {
            if (spaceUid == null || spaceUid.equals(guide.getAsJsonObject().get("space_uid").getAsString())) {
                found.add(guide);
            }
        }
        respond(exchange, 200, page(found));
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The items whose key holds the text, ignoring case; all items for null text. */
    private JsonArray filter(String list, String key, String text) {
        JsonArray found = new JsonArray();
        for (JsonElement item : data.getAsJsonArray(list)) {
            JsonElement value = item.getAsJsonObject().get(key);
            if (text == null || (value != null && value.getAsString().toLowerCase().contains(text.toLowerCase()))) {
                found.add(item);
            }
        }
        return found;
    }

    private static JsonObject card(String type, JsonArray guides) {
        JsonObject card = new JsonObject();
        card.addProperty("card_type", type);
        card.addProperty("has_more_results", false);
        card.add("guides", guides);
        return card;
    }

    /** One page holding all results. */
    private static JsonObject page(JsonArray results) {
        JsonObject page = new JsonObject();
        page.addProperty("count", results.size());
        page.add("results", results);
        return page;
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(name) && parts.length == 2) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    /** Tells the app, with the given message, that it is too old; null lets it talk again. */
    public void setIncompatibleMessage(String message) {
        incompatibleMessage = message;
    }

    private void respond(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
