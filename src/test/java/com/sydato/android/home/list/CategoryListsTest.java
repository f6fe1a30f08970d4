package com.sydato.android.home.list;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.sydato.android.AppDriver;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.home.feed.view.header.GuidesCardHeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The full lists behind the explore feed's cards: the categories, a category's guides, all upcoming guides. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListsTest {

    @Test
    public void viewAllListsTheCategoriesAndACardsGuides() throws Exception {
        AppDriver driver = AppDriver.startApp();
        // The categories card shows two of the space's three categories.
        assertFalse(AppDriver.texts(driver.current()).contains("Campus Life"));
        driver.click("View All");
        driver.awaitActivity(CategoryListActivity.class);
        driver.click("Campus Life");
        Activity category = driver.awaitActivity(CategoryDetailActivity.class);
        driver.awaitText("Spring Orientation Week");
        assertFalse(AppDriver.texts(category).contains("Harbour Tech Conference"));

        category.onBackPressed();
        driver.current().onBackPressed();
        Activity home = driver.awaitActivity(HomeActivity.class);
        // The upcoming guides card shows the first two; its full list, behind the header's
        // View All button, has the third.
        assertFalse(AppDriver.texts(home).contains("Winter Lecture Series"));
        ViewGroup upcoming = AppDriver.find(home.getWindow().getDecorView(), GuidesCardHeaderView.class);
        AppDriver.click(upcoming.getChildAt(upcoming.getChildCount() - 1));
        Activity all = driver.awaitActivity(CategoryDetailActivity.class);
        driver.awaitText("Winter Lecture Series");
        assertTrue(AppDriver.texts(all).containsAll(List.of("Upcoming Guides", "Harbour Tech Conference", "Spring Orientation Week")));
    }
}
