/*
 * Reaches three screens by different paths (the post editor, the likes list and the about screen),
 * finds each one's up button through upButton, taps it, and expects the previous screen to return.
 * upButton finds the bar's navigation button by matching each child ImageButton's drawable against
 * the toolbar's navigation icon, and asserts that the button lies on screen. If there is no such
 * button, the test fails with the screen's name.
 */
package com.sydato.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.AboutActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.feature.user.profile.edit_settings.view.EditSettingsActivity;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.feed.UserLikesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bars of screens that handle the up button show it, and a tap on it leaves the screen: one
 * whose icon is set through the action bar, one whose bar is its own toolbar, and one with the
 * theme's up arrow.
 */
@RunWith(RobolectricTestRunner.class)
public class UpButtonTest {

    @Test
    public void thePostEditorsBarShowsUpAndPostInTheNavbarsText() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Activity Feed");
        // The editor is opened from the feed's floating create button.
        driver.click(R.id.createPostFabButton);
        CreatePostActivity create = driver.awaitActivity(CreatePostActivity.class);
        // The Post action's text must use the navbar text color resource.
        assertEquals(driver.app.getColor(R.color.navbar_text_main), ((TextView) driver.awaitText("Post")).getCurrentTextColor());
        AppDriver.click(upButton(create));
        driver.awaitActivity(ContainerActivity.class);
    }

    @Test
    public void theLikesToolbarShowsUp() throws Exception {
        // This test does not sign in before reading the feed and its likes.
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Activity Feed");
        View text = driver.awaitText("The harbour view from the main hall is something else.");
        // Climbs from the post's text to the first ancestor that holds the who-liked list, which
        // is that post's own row.
        while (text.findViewById(R.id.feedPostWhoLiked) == null) {
            text = (View) text.getParent();
        }
        RecyclerView whoLiked = text.findViewById(R.id.feedPostWhoLiked);
        // The list's items appear later, so the test waits for a first child before tapping it.
        AppDriver.await(() -> whoLiked.getChildCount() > 0);
        AppDriver.click(whoLiked.getChildAt(0));
        AppDriver.click(upButton(driver.awaitActivity(UserLikesActivity.class)));
        driver.awaitActivity(ContainerActivity.class);
    }

    @Test
    public void theAboutScreensBarShowsTheUpArrow() throws Exception {
        // Starts the app without opening a guide; settings are reached after sign-in.
        AppDriver driver = AppDriver.startApp();
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openSettings();
        // Tapping this text in settings opens the about screen.
        driver.click("Made in California");
        AppDriver.click(upButton(driver.awaitActivity(AboutActivity.class)));
        driver.awaitActivity(EditSettingsActivity.class);
    }

    /** The navigation button shown on the screen's bar, which must lie on the screen. */
    private static View upButton(Activity screen) {
        Toolbar bar = AppDriver.findShown(screen.getWindow().getDecorView(), Toolbar.class);
        assertNotNull("no bar", bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            // The navigation button is the shown child ImageButton whose drawable is the same
            // object as the toolbar's navigation icon. A null icon means that no child matches.
            if (child instanceof ImageButton && child.isShown() && bar.getNavigationIcon() != null
                    && ((ImageButton) child).getDrawable() == bar.getNavigationIcon()) {
                int[] at = new int[2];
                child.getLocationOnScreen(at);
                // It must have a width and lie within the window's height. For example, a button
                // at y 24 that is 48 high fits in a window 1920 high.
                assertTrue(child.getWidth() > 0 && at[1] >= 0 && at[1] + child.getHeight()
                        <= ((ViewGroup) screen.getWindow().getDecorView()).getHeight());
                return child;
            }
        }
        // Reached when no child matched, which fails the test and names the screen.
        throw new AssertionError("No up button on " + screen.getClass().getSimpleName() + "'s bar");
    }
}
