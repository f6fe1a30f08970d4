// Part of the backend stand-in (see BackendStandIn): the web pages the app and the sample guides'
// links open on the API host, one route per page path, each a small HTML page (the guide links'
// pages name the user whose token comes with the request; a guide's public page is made from the
// sample guides), and the sample RSS feeds (sample-data.json "feeds": name -> items). The pages of
// the app's authenticated web view get the signed-in user's JWT from the app's GuidebookAuth
// bridge: without a token in the request, the page is a script that asks the bridge and loads the
// page again with it.
package com.sydato.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

final class PageRoutes {

    private final BackendStandIn s;

    /** What an authenticated page shows the signed-in user. */
    private interface UserPage {
        void answer(BackendStandIn.Call call, JsonObject user) throws java.io.IOException;
    }

    PageRoutes(BackendStandIn s) {
        this.s = s;
        s.route("GET", "/terms-of-service/", call -> page(call, "Terms of Service",
                "<p>Use the guides for your own visits and events.</p>"));
        s.route("GET", "/privacy-policy/", call -> page(call, "Privacy Policy",
                "<p>Your account details are kept to sign you in and are shown only to the attendees of your guides.</p>"));
        page("/pages/welcome/", "Welcome to Harbour Tech",
                "<p>Three days of talks by the harbour.</p><p><a href=\"gb://guide/101/rss/?dataSource="
                        + s.getUrl() + "/feeds/news/\">Latest news</a></p>");
        page("/pages/site/", "Harbour Tech Conference", "<p>Tickets, travel and the venue.</p>");
        page("/pages/sponsor/", "Quayside Shipping", "<p>Our sponsor moves the harbour's freight.</p>");
        page("/pages/partner-app/", "Harbour Partner App", "<p>Get the partner app for tickets on the go.</p>");
        page("/pages/speaker-briefing/", "Speaker Briefing", "<p>Rehearsals start at ten in the Main Hall.</p>");
        s.route("GET", "/guide/(\\d+)/", call -> {
            JsonObject guide = s.find("guides", "id", call.path(1));
            if (guide == null) {
                call.respond(404, new JsonObject());
                return;
            }
            html(call, 200, guide.get("name").getAsString(), guide.get("description_html").getAsString());
        });
        s.route("GET", "/feeds/([^/]+)/", call -> {
            JsonElement items = s.data.getAsJsonObject("feeds").get(call.path(1));
            if (items == null) {
                call.respond(404, new JsonObject());
                return;
            }
            StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<rss version=\"2.0\"><channel><title>" + escape(call.path(1)) + "</title>");
            for (JsonElement item : items.getAsJsonArray()) {
                rss.append("<item>");
                for (String field : item.getAsJsonObject().keySet()) {
                    rss.append('<').append(field).append('>')
                            .append(escape(item.getAsJsonObject().get(field).getAsString().replace("{api}", s.getUrl())))
                            .append("</").append(field).append('>');
                }
                rss.append("</item>");
            }
            call.respond(200, "application/rss+xml", rss.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8));
        });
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

    private void page(String path, String title, String body) {
        s.route("GET", Pattern.quote(path), call -> html(call, 200, title, body));
    }

    /** A page naming the signed-in user when the request carries one's token. */
    private void html(BackendStandIn.Call call, int status, String title, String body) throws IOException {
        Integer userId = s.accounts.userId(call);
        JsonObject user = userId == null ? null : s.find("users", "id", String.valueOf(userId));
        String greeting = user == null ? "" : "<p>Signed in as " + escape(user.get("first_name").getAsString() + " "
                + user.get("last_name").getAsString()) + "</p>";
        page(call, status, escape(title), greeting + body);
    }

    static void page(BackendStandIn.Call call, String title, String body) throws IOException {
        page(call, 200, title, body);
    }

    private static void page(BackendStandIn.Call call, int status, String title, String body) throws IOException {
        call.respond(status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
