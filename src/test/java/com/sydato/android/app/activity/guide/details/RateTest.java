/*
 * Reaches a session's EventDetailsActivity through the search screen, then works the rating flow.
 * Tapping the OverallRatingView opens a dialog, and its RatingBar and positive button submit the
 * rating. The first test checks both the updated label and the rating the backend stores. The
 * second checks that recreating the activity, as a rotation would, leaves the old dialog closed,
 * and that a new tap opens a fresh one.
 */
package com.sydato.android.app.activity.guide.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.SearchableActivity;
import com.sydato.android.schedule.details.EventDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A session of the guide is rated with stars from its details page; the backend keeps the rating. */
@RunWith(RobolectricTestRunner.class)
public class RateTest {

    private static EventDetailsActivity openKeynote(AppDriver driver) throws Exception {
        driver.openDrawer();
        driver.click(R.id.searchButton);
        SearchableActivity search = driver.awaitActivity(SearchableActivity.class);
        ((TextView) search.findViewById(R.id.searchBar)).setText("keynote");
        driver.click("Opening Keynote");
        return driver.awaitActivity(EventDetailsActivity.class);
    }

    @Test
    public void sessionIsRatedFromItsDetailsPage() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        EventDetailsActivity details = openKeynote(driver);

        AppDriver.click(AppDriver.find(details.getWindow().getDecorView(), OverallRatingView.class));
        // The dialog appears after the tap has been processed, so the test waits for ShadowDialog
        // to report one before using it.
        AppDriver.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rating is set on the bar itself; the positive button clicked next is what confirms
        // it.
        AppDriver.find(dialog.getWindow().getDecorView(), RatingBar.class).setRating(4);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        driver.awaitText("Your rating: 4. Tap to change");
        // No one signs in during this test, so the single rating is expected under the anonymous
        // key, with the value 4 chosen above.
        assertEquals(Map.of("anonymous", 4), driver.backend.ratings.getRatings("guide-101", "event", 1001));
    }

    @Test
    public void theRatingDialogClosesOnRotationAndOpensAgain() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        EventDetailsActivity details = openKeynote(driver);
        AppDriver.click(AppDriver.find(details.getWindow().getDecorView(), OverallRatingView.class));
        Dialog first = driver.awaitDialog();

        // recreate() rebuilds the activity as a configuration change would and returns the new
        // instance, so the rating view is looked up on it rather than on the old details.
        Activity rotated = driver.recreate();
        AppDriver.click(AppDriver.find(rotated.getWindow().getDecorView(), OverallRatingView.class));
        Dialog second = driver.awaitDialog();
        // Both conditions must hold: a different dialog object shows the tap opened a new one, and
        // the first one not showing shows it went away with the old activity.
        assertTrue(second != first && !first.isShowing());
    }
}
