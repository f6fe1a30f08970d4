package com.sydato.android.app.activity.guide.container;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.fragment.RssFragment;
import com.sydato.android.app.fragment.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The guide's drawer: the home item shows its module in the guide's screen, a folder opens its
 * items in the drawer, and one of them replaces the module shown, in the same screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideMenuTest {

    @Test
    public void folderItemShowsItsModuleInTheGuideScreen() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        Activity guide = driver.current();
        AppDriver.await(() -> shows(guide, WebFragment.class));
        assertTrue(shows(guide, WebFragment.class));

        driver.openMenuItem("News");
        driver.click("Harbour News");
        AppDriver.await(() -> shows(guide, RssFragment.class));

        assertSame(guide, driver.current());
        assertTrue(shows(guide, RssFragment.class));
        driver.openDrawer();
        driver.click(R.id.back);
        driver.awaitText("Conference Site");
    }

    private static boolean shows(Activity activity, Class<?> fragment) {
        return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> fragment.isInstance(f) && f.isVisible());
    }
}
