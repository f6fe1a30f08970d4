/*
 * Starts the app from the launcher as a standalone build of guide 101, configured through
 * BuildResources, and follows each launch path. The first test gives no password or agreement and
 * goes straight to the download screen, then into the guide. It also checks that the guide screen
 * is recreated once its space changes. The other two tests each set one splash, agreement or
 * password, which must be passed before the download screen shows the guide.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.BuildResources;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.standin.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** How a standalone build starts: its guide opens, after its password and user agreement when it has them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BuildResources.class)
public class LaunchPathsTest {

    @Test
    public void aStandaloneBuildOpensItsGuide() throws Exception {
        BuildResources.standalone(101, "", "");
        AppDriver driver = AppDriver.startFromLauncher();
        driver.awaitActivity(DownloadGuideActivity.class);
        driver.awaitText("Harbour Tech Conference");
        driver.click(R.id.download);
        // The instance is kept so later steps can tell this screen from a new one.
        Activity guide = driver.awaitActivity(ContainerActivity.class);
        // The guide stays open: the screen is not made again on each resume.
        driver.awaitText("Welcome");
        assertEquals(guide, driver.current());

        // Until its space is updated: then the guide opens again with it.
        driver.pressHome();
        // The space changes while the app is in the background, so the change is met when the app
        // returns.
        driver.backend.spaces.update("guidebook", space -> space.addProperty("name", "Harbour City Guides"));
        driver.returnToApp();
        // The test waits for a different instance rather than a class, because the new screen is
        // again a ContainerActivity.
        AppDriver.await(() -> driver.current() != guide);
        assertTrue(driver.current() instanceof ContainerActivity);
        // Once: Back then leaves the guide.
        driver.back();
        // A single Back leaves the guide, so the recreated guide replaced the old screen instead
        // of stacking above it.
        assertTrue(!(driver.current() instanceof ContainerActivity));
    }

    @Test
    public void theAgreementSplashComesBeforeTheGuide() throws Exception {
        // The backend is started here, before the driver, so that the agreement address can be
        // built from its URL.
        String agreement = BackendStandIn.start().getUrl() + "/pages/agreement/";
        BuildResources.standalone(101, "", agreement);
        AppDriver driver = AppDriver.startFromLauncher();
        Activity splash = driver.awaitActivity(AgreementSplashActivity.class);
        // The splash must load exactly the agreement address given to the build.
        assertEquals(agreement, shadowOf((WebView) splash.findViewById(R.id.webView)).getLastLoadedUrl());
        driver.click("I Agree");
        driver.awaitActivity(DownloadGuideActivity.class);
        driver.awaitText("Harbour Tech Conference");
    }

    @Test
    public void thePasswordSplashOpensTheGuideForItsPasswordOnly() throws Exception {
        BuildResources.standalone(101, "lighthouse", "");
        AppDriver driver = AppDriver.startFromLauncher();
        Activity splash = driver.awaitActivity(PasswordSplashActivity.class);
        ((TextView) splash.findViewById(R.id.passwordField)).setText("harbour");
        driver.click("Submit");
        // A wrong password shows this toast and keeps the same splash instance in front; only the
        // build's own password moves on.
        assertEquals("Incorrect password.", ShadowToast.getTextOfLatestToast());
        assertEquals(splash, driver.current());
        ((TextView) splash.findViewById(R.id.passwordField)).setText("lighthouse");
        driver.click("Submit");
        driver.awaitActivity(DownloadGuideActivity.class);
        driver.awaitText("Harbour Tech Conference");
    }
}
