package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sydato.android.AppDriver;
import com.sydato.persistence.BaseSessionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The guide's web item loads its page from the backend with the signed-in user's token, and a
 * guide link on the page opens in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WebModuleTest {

    @Test
    public void loadsThePageWithTheUsersTokenAndOpensItsGuideLinks() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Welcome");

        String page = driver.backend.getUrl() + "/pages/welcome/";
        WebView[] web = new WebView[1];
        AppDriver.await(() -> {
            web[0] = AppDriver.find(driver.current().getWindow().getDecorView(), WebView.class);
            return web[0] != null && shadowOf(web[0]).getLastAdditionalHttpHeaders() != null;
        });
        assertEquals(page, shadowOf(web[0]).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(web[0]).getLastAdditionalHttpHeaders();
        assertEquals(BaseSessionState.getInstance().getData(), headers.get("Authorization"));

        // What the web view shows: the page the backend answers to its request.
        String html = fetch(page, headers);
        assertTrue(html, html.contains("Signed in as Ada Lovelace"));
        Matcher link = Pattern.compile("href=\"(gb://[^\"]+)\"").matcher(html);
        assertTrue(link.find());

        // Tapping the link: the web view offers it to its client before loading it.
        assertTrue(shadowOf(web[0]).getWebViewClient().shouldOverrideUrlLoading(web[0], link.group(1)));
        driver.awaitActivity(RssActivity.class);
        driver.awaitText("Ferry timetable for attendees");
    }

    private static String fetch(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        headers.forEach(connection::setRequestProperty);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
