/*
 * Moves from a guide's album into GalleryActivity. The first test, signed in as Alan, deletes his
 * own newest photo and opens the one that remains. It reads that photo's two comments in
 * PostDetailActivity, returns and reports the photo, checking the toast and the backend's reports.
 * The second test, with no one signed in, shares a photo and checks that the chooser's inner
 * intent carries the guide name and the photo link. openPhoto waits for the album count and opens
 * the first cell. awaitLoaded moves the clock on until the overflow icon is clickable, and every
 * overflow tap here comes after it.
 */
package com.sydato.android.feature.photos.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.feed.PostDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * An album's photos in the gallery: the user's own deleted, another's comments read and reported,
 * a photo shared.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void deletesOwnPhotoReadsCommentsAndReports() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("alan@example.com", "harbour-alan");
        driver.openMenuItem("Photos");
        // Newest first: Alan's photo, then Grace's.
        openPhoto(driver, 2);
        driver.awaitText("Badges ready at the door");
        awaitLoaded(driver);
        driver.click(R.id.photoOverflowMenuIcon);
        driver.click("Delete photo");
        // After the delete the album holds one photo, Grace's, which opens next.
        openPhoto(driver, 1);
        driver.awaitText("Sunrise over the quay");

        driver.click("2 comments");
        driver.awaitActivity(PostDetailActivity.class);
        driver.awaitText("What a start to the day!");
        driver.awaitText("Worth the early train.");
        driver.current().finish();

        driver.awaitActivity(GalleryActivity.class);
        awaitLoaded(driver);
        driver.click(R.id.photoOverflowMenuIcon);
        driver.click("Report photo");
        // The toast appears asynchronously, so its text is polled.
        AppDriver.await(() -> "Thanks, the photo was reported.".equals(ShadowToast.getTextOfLatestToast()));
        // The report must reach the backend, not just show a toast.
        assertTrue(driver.backend.feed.getReports().contains("album_photo:1"));
    }

    @Test
    public void sharesAPhotoWithItsLink() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Photos");
        openPhoto(driver, 2);
        awaitLoaded(driver);
        driver.click(R.id.photoOverflowMenuIcon);
        driver.click("Share");

        driver.current();
        // Finds the first chooser among the intents started outside the app; if there is none, the
        // whole list becomes the failure message.
        Intent chooser = driver.startedOutside.stream()
                .filter(i -> Intent.ACTION_CHOOSER.equals(i.getAction())).findFirst().orElse(null);
        assertNotNull(driver.startedOutside.toString(), chooser);
        // The share intent is the one wrapped inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out this photo from Harbour Tech Conference: http://photos.example/guide/101/album/1/photo/2/",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Waits for the gallery's photos to load: the image loader hands them over in batches after a
     * short delay, so the clock moves on while waiting.
     */
    private static void awaitLoaded(AppDriver driver) throws Exception {
        View overflow = driver.current().findViewById(R.id.photoOverflowMenuIcon);
        AppDriver.await(() -> {
            // Each poll moves the main looper 50 ms ahead so the loader's delayed batches are
            // delivered; without this the wait could not end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The test treats a click listener on the overflow icon as the sign that the photo is
            // ready to act on.
            return overflow.hasOnClickListeners();
        });
    }

    /** Waits for the album to show the number of photos, and opens the first in the gallery. */
    private static void openPhoto(AppDriver driver, int photos) throws Exception {
        RecyclerView album = driver.current().findViewById(R.id.photosRecyclerView);
        // Also waits for a laid-out child, because the first cell is clicked directly.
        AppDriver.await(() -> album.getAdapter().getItemCount() == photos && album.getChildCount() > 0);
        assertEquals(photos, album.getAdapter().getItemCount());
        AppDriver.click(album.getChildAt(0));
        driver.awaitActivity(GalleryActivity.class);
    }
}
