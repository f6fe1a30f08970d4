// Part of the backend stand-in (see BackendStandIn): guide leaderboards (sample-data.json
// "leaderboards"): each has its point actions, whether it is active, the names of the actions each
// user has earned ("earnings": user id -> action names) and the users who hide themselves. A user's
// score is the sum of the points of their earnings.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class LeaderboardRoutes {

    LeaderboardRoutes(BackendStandIn s) {
        s.route("GET", "/service/v2/leaderboards/(\\d+)/", call -> {
            JsonObject board = s.find("leaderboards", "id", call.path(1));
            if (board == null) {
                call.respond(404, new JsonObject());
                return;
            }
            JsonObject settings = new JsonObject();
            settings.add("id", board.get("id"));
            settings.add("actions", board.get("actions"));
            settings.add("is_active", board.get("is_active"));
            call.respond(200, settings);
        });
        s.route("GET", "/service/v2/leaderboards/(\\d+)/users/", call -> {
            JsonObject board = s.find("leaderboards", "id", call.path(1));
            if (board == null) {
                call.respond(404, new JsonObject());
                return;
            }
            JsonArray users = new JsonArray();
            for (JsonElement user : s.data.getAsJsonArray("users")) {
                String id = user.getAsJsonObject().get("id").getAsString();
                JsonObject item = new JsonObject();
                for (String field : new String[]{"id", "first_name", "last_name", "avatar"}) {
                    item.add(field, user.getAsJsonObject().get(field));
                }
                item.addProperty("score", score(earned(board, id)));
                item.addProperty("visible", !board.getAsJsonArray("hidden_user_ids").contains(user.getAsJsonObject().get("id")));
                users.add(item);
            }
            users.asList().sort((a, b) -> b.getAsJsonObject().get("score").getAsInt() - a.getAsJsonObject().get("score").getAsInt());
            call.respond(200, users);
        });
        s.route("GET", "/service/v2/leaderboards/(\\d+)/earnings/", call -> {
            JsonObject board = s.find("leaderboards", "id", call.path(1));
            Integer userId = s.accounts.userId(call);
            if (board == null || userId == null) {
                call.respond(board == null ? 404 : 401, new JsonObject());
                return;
            }
            call.respond(200, earned(board, String.valueOf(userId)));
        });
    }

    /** The actions the user has earned, each as the leaderboard lists it. */
    private static JsonArray earned(JsonObject board, String userId) {
        JsonArray earned = new JsonArray();
        JsonArray names = board.getAsJsonObject("earnings").getAsJsonArray(userId);
        for (JsonElement name : names == null ? new JsonArray() : names) {
            for (JsonElement action : board.getAsJsonArray("actions")) {
                if (action.getAsJsonObject().get("name").equals(name)) {
                    earned.add(action);
                }
            }
        }
        return earned;
    }

    private static int score(JsonArray earned) {
        int score = 0;
        for (JsonElement action : earned) {
            score += action.getAsJsonObject().get("points").getAsInt();
        }
        return score;
    }
}
