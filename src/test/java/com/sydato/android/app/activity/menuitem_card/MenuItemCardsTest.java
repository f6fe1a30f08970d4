package com.sydato.android.app.activity.menuitem_card;

import static org.junit.Assert.assertEquals;

import com.sydato.android.AppDriver;
import com.sydato.android.app.activity.RssActivity;
import com.sydato.android.app.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The guide's menu-item cards: a card per root menu item; a folder's card lists its items, which
 * open their modules, and an item's card opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuItemCardsTest {

    @Test
    public void folderCardListsItsItemsAndCardsOpenTheirItems() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Overview");

        driver.click("Harbour News");
        driver.awaitActivity(RssActivity.class);
        driver.awaitText("Ferry timetable for attendees");

        driver.current().finish();
        driver.click("Conference Site");
        WebViewActivity site = driver.awaitActivity(WebViewActivity.class);
        assertEquals(driver.backend.getUrl() + "/pages/site/", site.getIntent().getStringExtra("url"));
    }
}
