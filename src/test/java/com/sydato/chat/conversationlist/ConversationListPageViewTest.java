/*
 * Alan's device sends a message into his channel with the signed-in user, and then the messages
 * page of the profile must list that conversation with Alan's name, a relative time and the last
 * message. The row checked is the first ChannelItemView in the window.
 */
package com.sydato.chat.conversationlist;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.sydato.android.AppDriver;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.chat.ChatDevice;
import com.sydato.util.router.UriLauncher;
import com.twilio.chat.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The signed-in user's conversations, on the messages page of their profile. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListPageViewTest {

    @Test
    public void listsMyConversationsWithTheOtherPartyAndLastMessage() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        ChatDevice alan = ChatDevice.of(driver, 9);
        Channel channel = alan.channelWith(7);
        // send idles the app after sending, so the message goes out before the profile opens.
        alan.send(channel, "Looking forward to your talk");

        UriLauncher.launch("gb://profile", driver.current());
        UserProfileActivity profile = driver.awaitActivity(UserProfileActivity.class);

        // Waits for the last message to show before the row is read.
        driver.awaitText("Looking forward to your talk");
        View row = AppDriver.find(profile.getWindow().getDecorView(), ChannelItemView.class);
        // The time reads "0 min. ago" because the message was sent moments before the check.
        assertEquals(List.of("Alan Turing", "0 min. ago", "Looking forward to your talk"), AppDriver.texts(row));
    }
}
