/*
 * Feeds pushes into the signed-in app through the driver, then checks the single notification each
 * push produces and where tapping it leads. A connection request's text is built from the
 * firstName in the push metadata, and tapping it opens a user profile. An announcement keeps its
 * message as the text, and its gb_url link opens the inbox. The shown helper reads every posted
 * notification from the shadow NotificationManager and asserts there is exactly one.
 */
package com.sydato.android.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.sydato.android.AppDriver;
import com.sydato.android.feature.inbox.view.InboxActivity;
import com.sydato.android.feature.user.profile.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Pushes shown as notifications, and where tapping them leads. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void connectionRequestPushShowsItsNotification() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("grace@example.com", "harbour-grace");
        Map<String, String> push = new HashMap<>();
        push.put("message", "You have a new connection request");
        // The metadata is a JSON string with firstName both at the top level and under meta. The
        // expected text "Ada wants to connect with you" is built from that name, not from the
        // message field.
        push.put("metadata", "{\"firstName\": \"Ada\", \"meta\": {\"firstName\": \"Ada\"}}");
        driver.push(push);

        Notification shown = shown(driver);
        assertEquals("Ada wants to connect with you", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent plays the user's tap; the profile screen must then start.
        shown.contentIntent.send();
        driver.awaitActivity(UserProfileActivity.class);
    }

    @Test
    public void announcementPushOpensItsLinkFromTheProfile() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("grace@example.com", "harbour-grace");
        Map<String, String> push = new HashMap<>();
        push.put("message", "Room change for Designing for Ships");
        // The gb_url link in the metadata, not the message, decides where the tap lands: the inbox
        // of guide 101.
        push.put("metadata", "{\"gb_url\": \"gb://guide/101/inbox/?i=1\"}");
        driver.push(push);

        Notification shown = shown(driver);
        assertEquals("Room change for Designing for Ships", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        shown.contentIntent.send();
        driver.awaitActivity(InboxActivity.class);
        // After the tap, the inbox must list the room-change entry.
        driver.awaitText("Room change");
    }

    /** The one notification shown. */
    private static Notification shown(AppDriver driver) {
        NotificationManager notifications = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }
}
