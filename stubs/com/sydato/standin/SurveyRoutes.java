// Part of the backend stand-in (see BackendStandIn): guide surveys (sample-data.json "surveys") and
// the answers sent to them, kept per survey. A response that leaves a required question
// unanswered or answers a question the survey does not have is refused (400).
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SurveyRoutes {

    /** Survey id to the responses received, each the list of answers as sent. */
    private final Map<String, List<JsonArray>> responses = new ConcurrentHashMap<>();

    SurveyRoutes(BackendStandIn s) {
        s.route("GET", "/service/v2/surveys/(\\d+)/", call -> {
            JsonObject survey = s.find("surveys", "id", call.path(1));
            call.respond(survey == null ? 404 : 200, survey == null ? new JsonObject() : survey);
        });
        s.route("POST", "/service/v2/surveys/(\\d+)/responses/", call -> {
            JsonObject survey = s.find("surveys", "id", call.path(1));
            if (survey == null) {
                call.respond(404, new JsonObject());
                return;
            }
            JsonArray answers = s.gson.fromJson(new String(call.body(), StandardCharsets.UTF_8), JsonArray.class);
            Set<Integer> answered = new HashSet<>();
            for (JsonElement answer : answers) {
                answered.add(answer.getAsJsonObject().get("question_id").getAsInt());
            }
            boolean complete = true;
            for (JsonElement question : survey.getAsJsonArray("questions")) {
                int id = question.getAsJsonObject().get("id").getAsInt();
                if (!answered.remove(id) && question.getAsJsonObject().get("required").getAsBoolean()) {
                    complete = false;
                }
            }
            if (!complete || !answered.isEmpty()) {
                call.respond(400, new JsonObject());
                return;
            }
            responses.computeIfAbsent(call.path(1), id -> new ArrayList<>()).add(answers);
            call.respond(201, new JsonObject());
        });
    }

    /** The responses the survey has received, in order. */
    public List<JsonArray> getResponses(int surveyId) {
        return new ArrayList<>(responses.getOrDefault(String.valueOf(surveyId), new ArrayList<>()));
    }
}
