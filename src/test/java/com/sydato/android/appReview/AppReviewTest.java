package com.sydato.android.appReview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.RatingBar;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.standin.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The prompt to review the app, for a signed-in user once the backend's experiment and the prompt's rules allow it. */
@RunWith(RobolectricTestRunner.class)
public class AppReviewTest {

    @Test
    public void aSignedInUserWhoAddedThreeSessionsIsAskedForAReview() throws Exception {
        BackendStandIn.start().app.setExperiment("app_review", true);
        // Three sessions were added to My Schedule in an earlier use of the app on this device.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_review", Context.MODE_PRIVATE).edit()
                .putInt("sessionAdds", 3).commit();
        AppDriver driver = AppDriver.startApp();
        driver.signIn("ada@example.com", "harbour-ada");

        // 45 s into the app's session.
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
        Activity review = driver.awaitActivity(AppReviewDialog.class);
        assertTrue(AppDriver.texts(review).contains("How do you like Guidebook?"));
        // Five stars lead to the store.
        ((RatingBar) review.findViewById(R.id.stars)).setRating(5);
        AppDriver.idle();
        assertTrue(AppDriver.texts(review).contains("Thanks! Would you leave a review in the Play Store?"));
        driver.click("OK");
        assertEquals("market://details?id=com.sydato.android", shadowOf(driver.app).getNextStartedActivity().getDataString());
    }
}
