/*
 * Alan's device sends a message, and then the driver delivers a push with the channel's sid and
 * message index 0. The app must post a notification titled with the sender and carrying the
 * message text, and its content intent must open the conversation showing that message.
 */
package com.sydato.chat.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.sydato.android.AppDriver;
import com.sydato.chat.ChatDevice;
import com.sydato.chat.conversation.ConversationActivity;
import com.twilio.chat.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * A chat push (the channel and the new message's index, as the chat service sends it), delivered
 * to the app's push service, shows a notification naming the sender, which opens the
 * conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatNotificationCreatorTest {

    @Test
    public void aChatPushShowsANotificationThatOpensTheConversation() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        ChatDevice alan = ChatDevice.of(driver, 9);
        Channel channel = alan.channelWith(7);
        alan.send(channel, "Are you at the keynote?");
        // Waiting for the message on Alan's side makes sure it exists before the push names it.
        AppDriver.await(() -> !alan.received.isEmpty());

        // The push data is a map of strings, so the index is sent as "0".
        driver.push(Map.of("channel_id", channel.getSid(), "message_index", "0"));

        NotificationManager notifications = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are read from Robolectric's shadow of the NotificationManager.
        AppDriver.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(List.of("New message from Alan Turing", "Are you at the keynote?"),
                List.of(notification.extras.getString(Notification.EXTRA_TITLE),
                        notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));

        // Sending the content intent does what a tap on the notification does.
        notification.contentIntent.send();
        driver.awaitActivity(ConversationActivity.class);
        driver.awaitText("Are you at the keynote?");
    }
}
