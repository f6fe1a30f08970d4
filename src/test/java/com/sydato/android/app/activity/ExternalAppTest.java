/*
 * Checks both outcomes of the guide's partner-app menu item. Without the partner installed, an
 * in-app web screen opens with the page URL as its dataSource extra. Once the test registers the
 * partner activity and a launcher filter in Robolectric's package manager, the same item starts
 * the partner instead. The started intent is found among the ones the driver saw going outside the
 * app.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.sydato.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The guide's external-app item opens the partner app when it is installed, and its web page in
 * the app when it is not.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalAppTest {

    /**
     * The component is both registered in the package manager and matched against the started
     * intents.
     */
    private static final ComponentName PARTNER = new ComponentName("com.example.partner", "com.example.partner.MainActivity");

    @Test
    public void withoutThePartnerAppItsPageOpensInTheApp() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Partner App");

        WebActivity web = driver.awaitActivity(WebActivity.class);
        assertEquals(driver.backend.getUrl() + "/pages/partner-app/", web.getIntent().getStringExtra("dataSource"));
    }

    @Test
    public void theInstalledPartnerAppIsStarted() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        // A MAIN and LAUNCHER filter is added next to the activity, matching the MAIN action the
        // test expects on the started intent.
        shadowOf(driver.app.getPackageManager()).addActivityIfNotPresent(PARTNER);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(driver.app.getPackageManager()).addIntentFilterForActivity(PARTNER, launcher);
        driver.openMenuItem("Partner App");

        // Started intents arrive asynchronously, so the test polls until one targets the partner.
        // The assert message prints every intent started outside, for diagnosis.
        AppDriver.await(() -> driver.current() != null && partnerIntent(driver) != null);
        Intent started = partnerIntent(driver);
        assertNotNull(driver.startedOutside.toString(), started);
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }

    /**
     * Returns the first intent started outside the app whose component is the partner, or null if
     * there is none.
     */
    private static Intent partnerIntent(AppDriver driver) {
        return driver.startedOutside.stream().filter(i -> PARTNER.equals(i.getComponent())).findFirst().orElse(null);
    }
}
