// Part of the backend stand-in (see BackendStandIn): the app-level routes the launch screen calls,
// compatibility, experiments and offboarding, and what a test sets to change their answers.
package com.sydato.standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppRoutes {

    /** The gb:// url the app is offboarded to; null while the app is not being retired. */
    private volatile String offboardingUrl;

    /** The message with which the app is told it is too old to talk to this backend; null while it may. */
    private volatile String incompatibleMessage;

    /** Experiment name to value, as the experiments call hands them to the app. */
    private final Map<String, Object> experiments = new ConcurrentHashMap<>();

    AppRoutes(BackendStandIn s) {
        s.route("GET", "/service/v5/apps/[^/]+/compatibility/", call -> {
            JsonObject body = new JsonObject();
            body.addProperty("message", incompatibleMessage);
            call.respond(incompatibleMessage == null ? 200 : 400, body);
        });
        s.route("GET", "/service/v5/experiments/", call -> call.respond(200, experiments));
        s.route("GET", "/service/v5/offboarding/", call -> {
            JsonObject body = new JsonObject();
            if (offboardingUrl != null) {
                body.addProperty("gb_url", offboardingUrl);
            }
            call.respond(200, body);
        });
    }

    /** Retires the app in favour of the given gb:// url, or, for null, ends the retirement. */
    public void setOffboardingUrl(String gbUrl) {
        offboardingUrl = gbUrl;
    }

    /** Gives the experiment this value from the next experiments call on. */
    public void setExperiment(String name, Object value) {
        experiments.put(name, value);
    }

    /** Tells the app, with the given message, that it is too old; null lets it talk again. */
    public void setIncompatibleMessage(String message) {
        incompatibleMessage = message;
    }
}
