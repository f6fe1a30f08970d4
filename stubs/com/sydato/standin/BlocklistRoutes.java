// Part of the backend stand-in (see BackendStandIn): the users each user blocked in a guide, the
// users banned from a guide (sample-data.json "banned") and the reports of users to the guide's
// organizers.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public final class BlocklistRoutes {

    /** Every block: id, guide_id, user_id (the blocked user) and blocker. */
    private final List<JsonObject> blocks = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final BackendStandIn s;

    BlocklistRoutes(BackendStandIn s) {
        this.s = s;
        s.route("GET", "/service/v5/user-blocklists/info/", call -> {
            Integer me = s.accounts.userId(call);
            String guide = call.query("guide");
            JsonArray blocked = new JsonArray();
            JsonArray blockedBy = new JsonArray();
            for (JsonObject block : blocks) {
                if (block.get("guide_id").getAsString().equals(guide)) {
                    if (me != null && block.get("blocker").getAsInt() == me) {
                        blocked.add(entry(block));
                    } else if (me != null && block.get("user_id").getAsInt() == me) {
                        blockedBy.add(block.get("blocker"));
                    }
                }
            }
            JsonArray banned = s.data.getAsJsonObject("banned").getAsJsonArray(guide);
            JsonObject info = new JsonObject();
            info.addProperty("is_banned", me != null && banned != null && banned.contains(new JsonPrimitive(me)));
            info.add("blocked_users", blocked);
            info.add("blocked_by_user_ids", blockedBy);
            call.respond(me == null ? 401 : 200, info);
        });
        s.route("POST", "/service/v5/user-blocklists/", call -> {
            Integer me = s.accounts.userId(call);
            JsonObject block = call.json();
            if (me == null || !block.has("guide_id") || !block.has("user_id")) {
                call.respond(me == null ? 401 : 400, new JsonObject());
                return;
            }
            block.addProperty("id", blocks.isEmpty() ? 1 : blocks.get(blocks.size() - 1).get("id").getAsInt() + 1);
            block.addProperty("blocker", me);
            blocks.add(block);
            call.respond(201, entry(block));
        });
        s.route("DELETE", "/service/v5/user-blocklists/(\\d+)/", call -> {
            Integer me = s.accounts.userId(call);
            boolean removed = blocks.removeIf(block -> block.get("id").getAsString().equals(call.path(1))
                    && me != null && block.get("blocker").getAsInt() == me);
            call.respond(removed ? 204 : 404, new JsonObject());
        });
        s.route("POST", "/service/v5/user-reports/", call -> {
            Integer me = s.accounts.userId(call);
            JsonObject report = call.json();
            report.addProperty("reporter", me);
            if (me != null) {
                reports.add(report);
            }
            call.respond(me == null ? 401 : 201, new JsonObject());
        });
    }

    /** The reports received: guide_id, user_id (the reported user) and reporter. */
    public List<JsonObject> getReports() {
        synchronized (s) {
            return new ArrayList<>(reports);
        }
    }

    /** A block as the blocker reads it. */
    private static JsonObject entry(JsonObject block) {
        JsonObject entry = new JsonObject();
        for (String key : new String[]{"id", "guide_id", "user_id"}) {
            entry.add(key, block.get(key));
        }
        return entry;
    }
}
