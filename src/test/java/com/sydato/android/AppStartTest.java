package com.sydato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sydato.android.app.activity.LaunchActivity;
import com.sydato.android.app.activity.minapp.IncompatibleActivity;
import com.sydato.android.home.HomeActivity;
import com.sydato.standin.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The app's start: the launcher activity of the manifest runs with the backend stand-in serving,
 * and the app goes on, activity by activity as it starts them, to the home screen, whose explore
 * page lists the stand-in's guides. Also the README's start command: it prints what the screen
 * then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsFromLauncherToHomeWithServerGuides() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.awaitText("Harbour Tech Conference");
        Activity activity = driver.current();
        List<String> texts = AppDriver.texts(activity);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertEquals(HomeActivity.class, activity.getClass());
        assertTrue(texts.contains("City Museum Visitor Guide"));
    }

    @Test
    public void anIncompatibleAppStopsAtTheIncompatibleScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (BackendStandIn backend = BackendStandIn.start()) {
            backend.app.setIncompatibleMessage("This version is too old");
            // The launch intent comes from the package manager, so the test starts whatever
            // activity the manifest marks as launcher. Class.forName turns that component's name
            // into an Activity class for buildActivity.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup();
            // The next activity is not started during setup itself, so the test polls for it
            // instead of reading it once.
            Intent next = nextStartedActivity(app);
            assertEquals(IncompatibleActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("This version is too old", next.getStringExtra("message"));
        }
    }

    @Test
    public void aLaunchScreenRotatedDuringItsCheckStillStartsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (BackendStandIn backend = BackendStandIn.start()) {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            synchronized (backend) {
                // The backend answers the check once the screen was recreated.
                Robolectric.buildActivity(LaunchActivity.class, intent).setup().recreate();
            }
            Intent next = nextStartedActivity(app);
            // Comparing a possibly null class name lets a timeout fail as a plain assertion rather
            // than a NullPointerException.
            assertEquals(HomeActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        }
    }

    /**
     * Polls at most 200 rounds of 50 ms, about 10 seconds. Each round idles the main looper so
     * posted work runs, then takes the shadow application's next started intent. It returns null
     * if no activity started in time.
     */
    private static Intent nextStartedActivity(Application app) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }
}
