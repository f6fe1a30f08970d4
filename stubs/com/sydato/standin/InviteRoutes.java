// Part of the backend stand-in (see BackendStandIn): invite-only guides and their attendees. A
// guide's invite list (sample-data.json "invites": guide id -> e-mail addresses) decides who may
// open it. An invited user asks for a magic link: the e-mail sent is kept, its link opens the app
// (an intent: link, as a browser hands it to the app) with a token that signs the user in once. A
// signed-in user who opens a guide registers as its attendee; a guide set to ask for privacy
// consent has the attendee answer on the consent page.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class InviteRoutes {

    private final BackendStandIn s;

    /** The magic-link e-mails sent, in order: {"email", "link"}. */
    private final List<JsonObject> sentLinks = new CopyOnWriteArrayList<>();

    /** Token to {"user_id", "guide_id", "space_uid", "used"}. */
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();

    /** "guide id/user id" to the attendee: {"attendee_id", "privacy_consent"}. */
    private final Map<String, JsonObject> attendees = new ConcurrentHashMap<>();

    private final Set<Integer> consentGuides = ConcurrentHashMap.newKeySet();

    InviteRoutes(BackendStandIn s) {
        this.s = s;
        s.route("POST", "/service/v5/guides/(\\d+)/validate-attendee-email/", call -> {
            JsonElement email = call.json().get("email");
            if (email == null || email.getAsString().isBlank()) {
                call.respond(400, new JsonObject());
            } else {
                call.respond(invited(call.path(1), email.getAsString()) ? 200 : 404, new JsonObject());
            }
        });
        s.route("GET", "/service/v5/guides/(\\d+)/validate-attendee/", call -> {
            JsonObject user = user(s.accounts.userId(call));
            if (user == null) {
                call.respond(401, new JsonObject());
            } else {
                call.respond(invited(call.path(1), user.get("email").getAsString()) ? 200 : 404, new JsonObject());
            }
        });
        s.route("POST", "/service/v5/magic-links/", call -> {
            JsonObject body = call.json();
            JsonObject user = s.find("users", "email", body.has("email") ? body.get("email").getAsString() : null);
            if (user == null || !body.has("guide_id")) {
                call.respond(400, new JsonObject());
                return;
            }
            String token = UUID.randomUUID().toString();
            JsonObject sent = new JsonObject();
            sent.add("user_id", user.get("id"));
            sent.add("guide_id", body.get("guide_id"));
            sent.add("space_uid", body.get("space_uid"));
            sent.addProperty("used", false);
            tokens.put(token, sent);
            JsonObject email = new JsonObject();
            email.add("email", user.get("email"));
            email.addProperty("link", "intent://magic-link/?token=" + token
                    + "#Intent;scheme=gb;package=com.sydato.android;S.token=" + token + ";end");
            sentLinks.add(email);
            call.respond(201, new JsonObject());
        });
        s.route("POST", "/service/v5/magic-links/validate/", call -> {
            JsonElement token = call.json().get("token");
            JsonObject sent = token == null ? null : tokens.get(token.getAsString());
            if (sent == null) {
                call.respond(404, new JsonObject());
                return;
            }
            if (sent.get("used").getAsBoolean()) {
                JsonObject context = new JsonObject();
                context.add("guide_id", sent.get("guide_id"));
                context.add("space_uid", sent.get("space_uid"));
                JsonObject error = new JsonObject();
                error.add("context", context);
                call.respond(400, error);
                return;
            }
            sent.addProperty("used", true);
            JsonObject answer = new JsonObject();
            answer.add("user", AccountRoutes.publicUser(user(sent.get("user_id").getAsInt())));
            answer.addProperty("jwt", s.accounts.jwt(sent.get("user_id").getAsInt()));
            answer.addProperty("gb_url", "gb://space/" + sent.get("space_uid").getAsString()
                    + "/guide/" + sent.get("guide_id").getAsInt());
            call.respond(200, answer);
        });
        s.route("POST", "/service/v5/attendees/register/", call -> {
            Integer userId = s.accounts.userId(call);
            JsonElement guide = call.json().get("guide");
            if (userId == null || guide == null) {
                call.respond(userId == null ? 401 : 400, new JsonObject());
                return;
            }
            JsonObject attendee = attendees.computeIfAbsent(guide.getAsInt() + "/" + userId, key -> {
                JsonObject made = new JsonObject();
                made.addProperty("attendee_id", 5001 + attendees.size());
                made.add("privacy_consent", null);
                return made;
            });
            JsonObject answer = attendee.deepCopy();
            answer.addProperty("guide_privacy_prompt", consentGuides.contains(guide.getAsInt()));
            call.respond(200, answer);
        });
        s.route("GET", "/onboarding-flow/", call -> {
            JsonObject guide = s.find("guides", "id", call.query("guideId"));
            if (guide == null || attendee(call) == null) {
                call.respond(404, new JsonObject());
                return;
            }
            PageRoutes.page(call, "Your privacy in " + guide.get("name").getAsString(),
                    "<p>May other attendees see your profile?</p><form method=\"post\">"
                            + "<button name=\"consent\" value=\"yes\">Show my profile</button>"
                            + "<button name=\"consent\" value=\"no\">Keep it private</button></form>");
        });
        s.route("POST", "/onboarding-flow/", call -> {
            JsonObject attendee = attendee(call);
            if (attendee == null) {
                call.respond(404, new JsonObject());
                return;
            }
            attendee.addProperty("privacy_consent", "yes".equals(call.form().get("consent")));
            PageRoutes.page(call, "Saved", "<p>Your choice is saved.</p><script>window.close();</script>");
        });
    }

    /** Makes the guide ask its attendees for privacy consent. */
    public void askConsent(int guideId) {
        consentGuides.add(guideId);
    }

    /** Takes the address off the guide's invite list. */
    public void uninvite(int guideId, String email) {
        synchronized (s) {
            JsonArray list = s.data.getAsJsonObject("invites").getAsJsonArray(String.valueOf(guideId));
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getAsString().equalsIgnoreCase(email)) {
                    list.remove(i);
                }
            }
        }
    }

    /** The magic-link e-mails sent so far: {"email", "link"}. */
    public List<JsonObject> getSentLinks() {
        return Collections.unmodifiableList(sentLinks);
    }

    /** The consent the user gave as the guide's attendee, or null for none (or no attendee). */
    public Boolean getPrivacyConsent(int guideId, int userId) {
        JsonObject attendee = attendees.get(guideId + "/" + userId);
        return attendee == null || attendee.get("privacy_consent").isJsonNull() ? null
                : attendee.get("privacy_consent").getAsBoolean();
    }

    /** Whether the address may open the guide: always for a guide without an invite list. */
    private boolean invited(String guideId, String email) {
        JsonArray list = s.data.getAsJsonObject("invites").getAsJsonArray(guideId);
        if (list == null) {
            return true;
        }
        for (JsonElement invited : list) {
            if (invited.getAsString().equalsIgnoreCase(email.trim())) {
                return true;
            }
        }
        return false;
    }

    private JsonObject user(Integer userId) {
        return userId == null ? null : s.find("users", "id", String.valueOf(userId));
    }

    /** The attendee the consent page's query names (guide, account and attendee ids), or null. */
    private JsonObject attendee(BackendStandIn.Call call) {
        JsonObject attendee = attendees.get(call.query("guideId") + "/" + call.query("accountId"));
        return attendee != null && attendee.get("attendee_id").getAsString().equals(call.query("attendeeId")) ? attendee : null;
    }
}
