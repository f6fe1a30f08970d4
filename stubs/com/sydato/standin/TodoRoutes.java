// Part of the backend stand-in (see BackendStandIn): each signed-in user's to-do lists, one per
// guide (seeded from sample-data.json "todo_lists": user id -> lists). A list sent whole is merged
// with the stored one, item by item (a sent item replaces the stored one of its id; removed items
// come marked hidden), and the merged list is the answer.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class TodoRoutes {

    /** User id to list id to the list, as the app reads it. */
    private final Map<Integer, Map<String, JsonObject>> lists = new HashMap<>();

    private final BackendStandIn s;

    TodoRoutes(BackendStandIn s) {
        this.s = s;
        for (Map.Entry<String, JsonElement> user : s.data.getAsJsonObject("todo_lists").entrySet()) {
            for (JsonElement list : user.getValue().getAsJsonArray()) {
                lists.computeIfAbsent(Integer.valueOf(user.getKey()), id -> new HashMap<>())
                        .put(list.getAsJsonObject().get("id").getAsString(), list.getAsJsonObject().deepCopy());
            }
        }
        s.route("PUT", "/service/v2/todo-lists/(\\d+)/", call -> {
            Integer user = s.accounts.userId(call);
            if (user == null) {
                call.respond(401, new JsonObject());
                return;
            }
            JsonObject sent = call.json();
            JsonObject list = lists.computeIfAbsent(user, id -> new HashMap<>()).computeIfAbsent(call.path(1), id -> {
                JsonObject created = new JsonObject();
                created.addProperty("id", Long.parseLong(id));
                created.add("todos", new JsonArray());
                return created;
            });
            if (sent.has("detail")) {
                list.add("detail", sent.get("detail"));
            }
            JsonArray merged = new JsonArray();
            for (JsonElement stored : list.getAsJsonArray("todos")) {
                if (find(sent.getAsJsonArray("todos"), stored) == null) {
                    merged.add(stored);
                }
            }
            merged.addAll(sent.getAsJsonArray("todos"));
            list.add("todos", merged);
            call.respond(200, list);
        });
    }

    /** The user's list of the id, as stored now, or null. */
    public JsonObject getList(int userId, long listId) {
        synchronized (s) {
            return lists.getOrDefault(userId, new HashMap<>()).get(String.valueOf(listId));
        }
    }

    private static JsonElement find(JsonArray items, JsonElement item) {
        for (JsonElement found : items) {
            if (found.getAsJsonObject().get("id").equals(item.getAsJsonObject().get("id"))) {
                return found;
            }
        }
        return null;
    }
}
