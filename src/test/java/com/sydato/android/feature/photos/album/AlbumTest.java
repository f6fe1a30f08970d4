/*
 * Signs in, opens a guide's photo album and uploads a picked photo with a caption through
 * CreatePostActivity; the album must grow from two photos to three. The second test makes the
 * backend refuse uploads and waits for the upload-failed notification. It then lets uploads
 * through again and sends that notification's intent to retry. failed finds the notification by
 * its title, and awaitPhotos polls the album adapter's count.
 */
package com.sydato.android.feature.photos.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.feed.CreatePostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A photo album from its menu item, and a photo uploaded to it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    @Test
    public void uploadedPhotoJoinsTheAlbum() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("alan@example.com", "harbour-alan");
        driver.openMenuItem("Photos");
        awaitPhotos(driver, 2);
        // The upload button must show its icon before it is tapped.
        assertNotNull(((FloatingActionButton) driver.current().findViewById(R.id.photoUploadFab)).getDrawable());
        driver.click(R.id.photoUploadFab);
        // Answers the activity that the tap started with a result whose data is the photo's URI.
        driver.answer(new Intent().setData(driver.photo("quay.png")));
        ((TextView) driver.awaitActivity(CreatePostActivity.class).findViewById(R.id.postText)).setText("Cranes at dusk");
        driver.click("Post");
        awaitPhotos(driver, 3);
    }

    @Test
    public void failedUploadIsRetriedFromItsNotification() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("alan@example.com", "harbour-alan");
        driver.openMenuItem("Photos");
        awaitPhotos(driver, 2);
        // From here the backend rejects uploads, so the post below fails.
        driver.backend.feed.setRefusingUploads(true);
        driver.click(R.id.photoUploadFab);
        driver.answer(new Intent().setData(driver.photo("quay.png")));
        ((TextView) driver.awaitActivity(CreatePostActivity.class).findViewById(R.id.postText)).setText("Bollards");
        driver.click("Post");
        NotificationManager notifications = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure notification is posted asynchronously, so the test polls for it.
        AppDriver.await(() -> failed(driver, notifications) != null);

        // Uploads are accepted again before the retry, so the retried upload can succeed and the
        // album can reach three photos.
        driver.backend.feed.setRefusingUploads(false);
        failed(driver, notifications).contentIntent.send();
        awaitPhotos(driver, 3);
    }

    /** The upload's notification once it tells of the failure, else null. */
    private static Notification failed(AppDriver driver, NotificationManager notifications) {
        // Matches on the UPLOAD_FAILED title and skips every other notification.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (driver.app.getString(R.string.UPLOAD_FAILED).equals(
                    notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
                return notification;
            }
        }
        return null;
    }

    /**
     * Reads the recycler view from the current activity once, then polls until its adapter exists
     * and holds count items. The final assert reports the actual count if it never matched.
     */
    static void awaitPhotos(AppDriver driver, int count) throws Exception {
        RecyclerView photos = driver.current().findViewById(R.id.photosRecyclerView);
        AppDriver.await(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == count);
        assertEquals(count, photos.getAdapter().getItemCount());
    }
}
