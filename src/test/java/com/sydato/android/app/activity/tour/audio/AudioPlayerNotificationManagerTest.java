/*
 * Starts a tour and moves to the first stop's coordinates. It then waits for a notification to be
 * posted, fires the first one's content intent and checks that the next started activity is
 * TourNavigationActivity.
 */
package com.sydato.android.app.activity.tour.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sydato.android.AppDriver;
import com.sydato.android.app.activity.tour.TourNavigationActivity;
import com.sydato.android.app.activity.tour.TourNavigationActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A stop's audio plays with a notification, which opens the tour screen. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerNotificationManagerTest {

    @Test
    public void theAudioNotificationOpensTheTour() throws Exception {
        // The device decodes the downloaded audio: one second.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AppDriver driver = TourNavigationActivityTest.beginTour();
        // These coordinates carry the latitude that TourOverviewTest expects for the first marker.
        TourNavigationActivityTest.moveTo(driver, 50.796, -1.108);
        NotificationManager notifications = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so the test polls the shadow
        // NotificationManager until one exists before reading index 0.
        AppDriver.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification playing = shadowOf(notifications).getAllNotifications().get(0);

        // send() acts as the user's tap on the notification; the activity start it causes is
        // recorded on the application's shadow, which the next line reads.
        playing.contentIntent.send();
        Intent opened = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(TourNavigationActivity.class.getName(), opened.getComponent().getClassName());
    }
}
