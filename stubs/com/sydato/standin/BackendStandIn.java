// Stand-in for the app's own backend, the REST API that com.sydato.rest.Settings#getAPIHost points
// at. A small HTTP server on 127.0.0.1 at a free port, started before the application is created
// (startBeforeApp, from the test application) so every API the app builds at start points at it.
// It keeps its state in memory, seeded from sample-data.json beside this class, and answers from
// that state and from what requests send. Its paths and JSON follow the app's Retrofit interfaces
// and Gson models. Routes live in one small class per area beside this one; a path that no route
// serves answers 404.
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn implements AutoCloseable {

    /** What one route answers to a call. */
    interface Route {
        void answer(Call call) throws IOException;
    }

    /** The stand-in started for the application that is running now. */
    private static BackendStandIn current;

    private final HttpServer server;
    final Gson gson = new Gson();

    /** Spaces, guides and the rest of the sample data set, changed by what requests send. */
    final JsonObject data;

    private final List<Object[]> routes = new ArrayList<>();

    /** Compatibility, experiments and offboarding. */
    public final AppRoutes app;

    /** Spaces, their home feed and categories. */
    public final SpaceRoutes spaces;

    /** Guides, their bundles and versions. */
    public final GuideRoutes guides;

    /** The sample users' accounts, sign-in and tokens. */
    public final AccountRoutes accounts;

    /** Attendee identity codes: badges, scans and connecting. */
    public final IdentityRoutes identities;

    /** Billing devices and their pings, push registrations. */
    public final DeviceRoutes devices;

    /** Each signed-in user's My Schedule, ad hoc items and meetings, session registrations. */
    public final ScheduleRoutes schedules;

    /** Each signed-in user's to-do lists. */
    public final TodoRoutes todos;

    /** Ratings of guide items. */
    public final RatingRoutes ratings;

    /** Guide surveys and the responses sent to them. */
    public final SurveyRoutes surveys;

    /** Connections, invitations, suggested connections and interests of the sample users. */
    public final ConnectionRoutes connections;

    /** Blocked users and reports of users. */
    public final BlocklistRoutes blocklists;

    /** Chat tokens and channels. */
    public final ChatRoutes chat;

    /** Invite lists, magic links and attendee registration. */
    public final InviteRoutes invites;

    /** Feeds, posts, album photos, comments and likes. */
    public final FeedRoutes feed;

    /** The organizers' tools: publishing, notifications, sessions, invitations. */
    public final AdminRoutes admin;

    /** Every call received, as "METHOD path", in order. */
    final List<String> received = new ArrayList<>();

    private BackendStandIn(HttpServer server) {
        this.server = server;
        data = gson.fromJson(new InputStreamReader(BackendStandIn.class.getResourceAsStream("sample-data.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        app = new AppRoutes(this);
        spaces = new SpaceRoutes(this);
        new HomeRoutes(this);
        guides = new GuideRoutes(this);
        devices = new DeviceRoutes(this);
        accounts = new AccountRoutes(this);
        schedules = new ScheduleRoutes(this);
        todos = new TodoRoutes(this);
        new PageRoutes(this);
        identities = new IdentityRoutes(this);
        new AttendanceRoutes(this);
        ratings = new RatingRoutes(this);
        new TourRoutes(this);
        new LeaderboardRoutes(this);
        surveys = new SurveyRoutes(this);
        new AttendeeRoutes(this);
        connections = new ConnectionRoutes(this);
        blocklists = new BlocklistRoutes(this);
        chat = new ChatRoutes(this);
        invites = new InviteRoutes(this);
        new AlertRoutes(this);
        feed = new FeedRoutes(this);
        new InboxRoutes(this);
        admin = new AdminRoutes(this);
        server.createContext("/", this::dispatch);
    }

    /**
     * Starts a new stand-in for the application about to be created and points the app's API host
     * setting at it; the previous one, if still running, stops.
     */
    public static synchronized BackendStandIn startBeforeApp(Context context) throws IOException {
        if (current != null) {
            current.close();
        }
        current = start();
        current.pointAppAt(context);
        return current;
    }

    /** The stand-in the running application talks to, or a new one when none was started for it. */
    public static synchronized BackendStandIn start() throws IOException {
        if (current != null) {
            return current;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BackendStandIn standIn = new BackendStandIn(server);
        server.start();
        return standIn;
    }

    /** host:port of the server, as the app's host_ip setting takes it. */
    public String getHostAndPort() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The server's root url, without a trailing '/'. */
    public String getUrl() {
        return "http://" + getHostAndPort();
    }

    /**
     * Points the app's API host setting at this server, and the Retrofit base urls that the app
     * takes from that setting when it starts.
     */
    public void pointAppAt(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("api_environment", "local")
                .putString("host_ip", getHostAndPort())
                .commit();
        RetrofitProvider.BASE_URL_DEFAULT = Settings.getAPIHost(context) + '/';
        RetrofitProvider.MARIE_URL_DEFAULT = Settings.getMetricsHost(context) + '/';
    }

    /** The calls received so far, each as "METHOD path". */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    /** Serves method calls on paths matching pathPattern (a regular expression over the whole path). */
    void route(String method, String pathPattern, Route route) {
        routes.add(new Object[]{method, Pattern.compile(pathPattern), route});
    }

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        received.add(exchange.getRequestMethod() + " " + path);
        try {
            for (Object[] route : routes) {
                Matcher matcher = ((Pattern) route[1]).matcher(path);
                if (route[0].equals(exchange.getRequestMethod()) && matcher.matches()) {
                    ((Route) route[2]).answer(new Call(exchange, matcher));
                    return;
                }
            }
            new Call(exchange, null).respond(404, new JsonObject());
        } catch (RuntimeException e) {
            e.printStackTrace();
            new Call(exchange, null).respond(500, new JsonObject());
        }
    }

    /** The item of the data set's list whose key holds value, or null. */
    JsonObject find(String list, String key, String value) {
        for (JsonElement item : data.getAsJsonArray(list)) {
            JsonElement found = item.getAsJsonObject().get(key);
            if (found != null && !found.isJsonNull() && found.getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The items whose key holds the text, ignoring case; all items for null text. */
    JsonArray filter(String list, String key, String text) {
        JsonArray found = new JsonArray();
        for (JsonElement item : data.getAsJsonArray(list)) {
            JsonElement value = item.getAsJsonObject().get(key);
            if (text == null || (value != null && !value.isJsonNull()
                    && value.getAsString().toLowerCase().contains(text.toLowerCase()))) {
                found.add(item);
            }
        }
        return found;
    }

    /** One page holding all results. */
    static JsonObject page(JsonArray results) {
        JsonObject page = new JsonObject();
        page.addProperty("count", results.size());
        page.add("results", results);
        return page;
    }

    @Override
    public void close() {
        synchronized (BackendStandIn.class) {
            if (current == this) {
                current = null;
            }
        }
        server.stop(0);
    }

    /** One request and its answer. */
    final class Call {
        final HttpExchange exchange;
        private final Matcher path;
        private byte[] body;

        Call(HttpExchange exchange, Matcher path) {
            this.exchange = exchange;
            this.path = path;
        }

        /** The path's group of the route's pattern. */
        String path(int group) {
            return path.group(group);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String query(String name) {
            return decode(exchange.getRequestURI().getRawQuery()).get(name);
        }

        byte[] body() throws IOException {
            if (body == null) {
                try (InputStream in = exchange.getRequestBody()) {
                    body = in.readAllBytes();
                }
            }
            return body;
        }

        JsonObject json() throws IOException {
            JsonObject object = gson.fromJson(new String(body(), StandardCharsets.UTF_8), JsonObject.class);
            return object == null ? new JsonObject() : object;
        }

        /** The fields of a form-encoded body. */
        Map<String, String> form() throws IOException {
            return decode(new String(body(), StandardCharsets.UTF_8));
        }

        /** The parts of a multipart/form-data body by name, each as text. */
        Map<String, String> multipart() throws IOException {
            Map<String, String> fields = new LinkedHashMap<>();
            for (Map.Entry<String, byte[]> part : parts().entrySet()) {
                fields.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
            }
            return fields;
        }

        /** The parts of a multipart/form-data body by name, each as sent (a file's bytes). */
        Map<String, byte[]> parts() throws IOException {
            Map<String, byte[]> fields = new LinkedHashMap<>();
            String type = header("Content-Type");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
            String text = new String(body(), StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote(boundary))) {
                int headersEnd = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (headersEnd >= 0 && name.find() && name.start() < headersEnd) {
                    String value = part.substring(headersEnd + 4).replaceFirst("\r\n$", "");
                    fields.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            return fields;
        }

        void respond(int status, Object body) throws IOException {
            respond(status, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        void respond(int status, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** The fields of a form-encoded (query) string. */
    static Map<String, String> decode(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length == 2 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }
}
