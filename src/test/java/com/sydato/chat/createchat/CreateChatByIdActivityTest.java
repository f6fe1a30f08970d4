/*
 * On a connection's public profile, tapping the message button must create a chat channel on the
 * backend and open a conversation titled with her name. Afterwards her own ChatDevice must find a
 * channel with the signed-in user, so the channel has both of them as members.
 */
package com.sydato.chat.createchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydato.android.AppDriver;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.chat.ChatDevice;
import com.sydato.chat.conversation.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Starting a chat with a connection from their public profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CreateChatByIdActivityTest {

    @Test
    public void messagingAConnectionOpensANewConversationWithThem() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Attendees");
        driver.click("Grace Hopper");
        driver.awaitActivity(PublicProfileActivity.class);

        driver.click("Message Grace");

        ConversationActivity conversation = driver.awaitActivity(ConversationActivity.class);
        // The POST is checked right after the conversation becomes current, so the channel request
        // must have gone out by then.
        assertTrue(driver.backend.getReceived().contains("POST /service/v5/chat/channels/"));
        // The title is set after the screen appears, hence the wait.
        AppDriver.await(() -> "Grace Hopper".contentEquals(conversation.getSupportActionBar().getTitle()));
        assertEquals("Grace Hopper", conversation.getSupportActionBar().getTitle().toString());
        // The channel is Grace's too.
        ChatDevice.of(driver, 8).channelWith(7);
    }
}
