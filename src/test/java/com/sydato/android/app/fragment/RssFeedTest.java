/*
 * Opens the guide's News menu item and its Harbour News feed. One test lists and opens feed items
 * and checks that the backend got the feed request. The other first republishes the guide so the
 * feed's url points at a page, then expects an error toast.
 */
package com.sydato.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.sydato.android.AppDriver;
import com.sydato.android.app.activity.RssInfoActivity;
import com.sydato.standin.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The guide's RSS item lists the stand-in's feed, and an item opens with its text. */
@RunWith(RobolectricTestRunner.class)
public class RssFeedTest {

    @Test
    public void listsTheFeedsItemsAndOpensOne() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("News");
        driver.click("Harbour News");

        driver.awaitText("Ferry timetable for attendees");
        driver.awaitText("Sponsor booths open");
        driver.click("Keynote speaker announced");

        RssInfoActivity item = driver.awaitActivity(RssInfoActivity.class);
        assertTrue(AppDriver.texts(item).contains("Keynote speaker announced"));
        // getReceived records each request as method and path, so this confirms the app fetched
        // the feed from the backend.
        assertTrue(driver.backend.getReceived().contains("GET /feeds/news/"));
    }

    @Test
    public void aPageThatIsNoFeedIsReportedAsNotAFeed() throws Exception {
        // The guide's bundle is edited before the app opens the guide, so the menu item it reads
        // carries the changed url.
        BackendStandIn.start().guides.publish("guide-101", bundle -> {
            for (JsonElement item : bundle.getAsJsonObject("tables").getAsJsonArray("guidebook_menuitem")) {
                if (item.getAsJsonObject().get("name").getAsString().equals("Harbour News")) {
                    item.getAsJsonObject().addProperty("url", "gb://guide/101/rss/?dataSource={api}/pages/site/");
                }
            }
        });
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("News");
        driver.click("Harbour News");

        // The toast shows asynchronously, so the test polls the latest toast's text before
        // asserting it.
        AppDriver.await(() -> "The feed address is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The feed address is not valid.", ShadowToast.getTextOfLatestToast());
    }
}
