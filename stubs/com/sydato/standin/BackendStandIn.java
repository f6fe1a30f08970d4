// Stand-in for the app's own backend, the REST API that com.sydato.rest.Settings#getAPIHost points
// at. A small HTTP server on 127.0.0.1 at a free port, started by tests (and, later, by the start
// command), keeping its state in memory and answering from it and from what requests send. Its
// paths and JSON follow the app's Retrofit interfaces and Gson models. Each area adds its routes.
package com.sydato.standin;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class BackendStandIn implements AutoCloseable {

    private final HttpServer server;
    private final Gson gson = new Gson();

    /** The gb:// url the app is offboarded to; null while the app is not being retired. */
    private volatile String offboardingUrl;

    private BackendStandIn(HttpServer server) {
        this.server = server;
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

    /** Points the app's API host setting at this server. */
    public void pointAppAt(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("api_environment", "local")
                .putString("host_ip", getHostAndPort())
                .commit();
    }

    /** Retires the app in favour of the given gb:// url, or, for null, ends the retirement. */
    public void setOffboardingUrl(String gbUrl) {
        offboardingUrl = gbUrl;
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
