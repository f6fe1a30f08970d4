// Part of the backend stand-in (see BackendStandIn): billing device registration and the signed
// guide pings (each checked against the HMAC-SHA256 of its body with the device's secret), and the
// push subscriptions of each device.
package com.sydato.standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class DeviceRoutes {

    /** sdid to secret of each registered device. */
    private final Map<String, String> secrets = new ConcurrentHashMap<>();

    /** The pings taken, as sent. */
    private final List<JsonObject> pings = new CopyOnWriteArrayList<>();

    /** Push registration id to the channels last subscribed ("[a,b]"). */
    private final Map<String, String> channels = new ConcurrentHashMap<>();

    DeviceRoutes(BackendStandIn s) {
        s.route("POST", "/api/device/register/", call -> {
            JsonObject key = new JsonObject();
            String sdid = UUID.randomUUID().toString();
            String secret = UUID.randomUUID().toString();
            secrets.put(sdid, secret);
            key.addProperty("sdid", sdid);
            key.addProperty("secret", secret);
            call.respond(201, key);
        });
        s.route("POST", "/api/device/ping-guide/", call -> {
            String secret = secrets.get(String.valueOf(call.header("x-gb-sdid")));
            if (secret == null || !hmac(secret, call.body()).equals(call.header("x-gb-signature"))) {
                call.respond(401, new JsonObject());
                return;
            }
            JsonObject ping = call.json();
            pings.add(ping);
            JsonObject answer = new JsonObject();
            answer.add("id", ping.get("id"));
            call.respond(201, answer);
        });
        s.route("POST", "/api/push/subscribe/", call -> {
            Map<String, String> form = call.form();
            channels.put(form.get("registration_id"), form.get("channels"));
            call.respond(200, new JsonObject());
        });
    }

    /** The guide pings taken so far. */
    public List<JsonObject> getPings() {
        return Collections.unmodifiableList(pings);
    }

    /** Push registration id to the channels it last subscribed, as sent ("[a,b]"). */
    public Map<String, String> getPushChannels() {
        return Collections.unmodifiableMap(channels);
    }

    private static String hmac(String secret, byte[] body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(body)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
