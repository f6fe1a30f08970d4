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

/**
 * A chat push (the channel and the new message's index, as the chat service sends it) shows a
 * notification naming the sender, which opens the conversation. The push service hands the push
 * to ChatNotificationCreator as here.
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
        AppDriver.await(() -> !alan.received.isEmpty());

        new ChatNotificationCreator(driver.app, channel.getSid(), 0, 42).makeNotification();

        NotificationManager notifications = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppDriver.await(() -> shadowOf(notifications).getNotification(42) != null);
        Notification notification = shadowOf(notifications).getNotification(42);
        assertEquals(List.of("New message from Alan Turing", "Are you at the keynote?"),
                List.of(notification.extras.getString(Notification.EXTRA_TITLE),
                        notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));

        notification.contentIntent.send();
        driver.awaitActivity(ConversationActivity.class);
        driver.awaitText("Are you at the keynote?");
    }
}
