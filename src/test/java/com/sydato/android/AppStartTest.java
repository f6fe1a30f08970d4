package com.sydato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sydato.android.app.activity.minapp.IncompatibleActivity;
import com.sydato.android.home.HomeActivity;
import com.sydato.standin.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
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
        Application app = RuntimeEnvironment.getApplication();
        try (BackendStandIn backend = BackendStandIn.start()) {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            long deadline = System.currentTimeMillis() + 20000;
            List<String> texts = new ArrayList<>();
            while (System.currentTimeMillis() < deadline && !texts.contains("Harbour Tech Conference")) {
                if (intent != null) {
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                    activity = controller.setup().get();
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                intent = shadowOf(app).getNextStartedActivity();
                texts.clear();
                collectTexts(activity.getWindow().getDecorView(), texts);
            }
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
            for (String text : texts) {
                System.out.println("  " + text);
            }
            assertEquals(HomeActivity.class, activity.getClass());
            assertTrue(texts.contains("City Museum Visitor Guide"));
        }
    }

    @Test
    public void anIncompatibleAppStopsAtTheIncompatibleScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (BackendStandIn backend = BackendStandIn.start()) {
            backend.app.setIncompatibleMessage("This version is too old");
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup();
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(IncompatibleActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("This version is too old", next.getStringExtra("message"));
        }
    }

    /** The texts of the visible views, in layout order. */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
