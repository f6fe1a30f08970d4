// Part of the backend stand-in (see BackendStandIn): the web pages the app opens on the API host,
// one route per page path, each a small HTML page.
package com.sydato.standin;

import java.nio.charset.StandardCharsets;

final class PageRoutes {

    PageRoutes(BackendStandIn s) {
        s.route("GET", "/terms-of-service/", call -> page(call, "Terms of Service",
                "<p>Use the guides for your own visits and events.</p>"));
        s.route("GET", "/privacy-policy/", call -> page(call, "Privacy Policy",
                "<p>Your account details are kept to sign you in and are shown only to the attendees of your guides.</p>"));
    }

    static void page(BackendStandIn.Call call, String title, String body) throws java.io.IOException {
        call.respond(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
