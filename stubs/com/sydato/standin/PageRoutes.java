// Part of the backend stand-in (see BackendStandIn): the web pages the app opens on the API host,
// one route per page path, each a small HTML page. The pages of the app's authenticated web view
// get the signed-in user's JWT from the app's GuidebookAuth bridge: without a token in the
// request, the page is a script that asks the bridge and loads the page again with it.
package com.sydato.standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

final class PageRoutes {

    /** What an authenticated page shows the signed-in user. */
    private interface UserPage {
        void answer(BackendStandIn.Call call, JsonObject user) throws java.io.IOException;
    }

    PageRoutes(BackendStandIn s) {
        s.route("GET", "/terms-of-service/", call -> page(call, "Terms of Service",
                "<p>Use the guides for your own visits and events.</p>"));
        s.route("GET", "/privacy-policy/", call -> page(call, "Privacy Policy",
                "<p>Your account details are kept to sign you in and are shown only to the attendees of your guides.</p>"));
        authenticated(s, "/gdpr-webview/", (call, user) -> page(call, "Privacy center",
                "<p>" + name(user) + ", we keep your name and your e-mail address " + user.get("email").getAsString() + ".</p>"));
        authenticated(s, "/user-interests-webview/", (call, user) -> {
            boolean own = user.get("id").getAsString().equals(call.query("accountId"));
            page(call, own ? "Interests" : "Not your account", own ? "<p>Topics " + name(user) + " follows"
                    + (call.query("guideShortName").isEmpty() ? "" : " at " + call.query("guideShortName")) + ".</p>" : "");
        });
        authenticated(s, "/right-to-erasure-webview/", (call, user) -> page(call, "Right to erasure",
                "<p>Ask us to erase the account of " + name(user) + " and everything it holds.</p>"));
        authenticated(s, "/sponsor-to-attendee-webview/", (call, user) -> page(call, "Contact",
                "<p>Write to the exhibitor " + call.query("customListItemId") + " of " + call.query("guideShortName")
                        + " as " + name(user) + ".</p>"));
    }

    /**
     * Serves the page to the signed-in user of the request's token; without one, the script that
     * asks the app's bridge for the JWT and loads the page with it.
     */
    private static void authenticated(BackendStandIn s, String path, UserPage page) {
        s.route("GET", Pattern.quote(path), call -> {
            Integer userId = s.accounts.userId(call);
            if (userId == null) {
                page(call, "", "<script>fetch(location.href, {headers: {Authorization: 'JWT ' + GuidebookAuth.getJwt()}})"
                        + ".then(answer => answer.text()).then(html => document.documentElement.innerHTML = html);</script>");
            } else {
                page.answer(call, s.find("users", "id", userId.toString()));
            }
        });
    }

    private static String name(JsonObject user) {
        return user.get("first_name").getAsString() + " " + user.get("last_name").getAsString();
    }

    static void page(BackendStandIn.Call call, String title, String body) throws java.io.IOException {
        call.respond(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
