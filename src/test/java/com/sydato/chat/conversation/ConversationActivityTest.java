package com.sydato.chat.conversation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.sydato.android.AppDriver;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.chat.ChatDevice;
import com.sydato.chat.R;
import com.sydato.util.router.UriLauncher;
import com.twilio.chat.Channel;
import com.twilio.chat.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A conversation between two users, each on their own device. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    @Test
    public void aSentMessageReachesTheOtherUserAndTheirReplyShows() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        ChatDevice alan = ChatDevice.of(driver, 9);
        Channel alansChannel = alan.channelWith(7);
        UriLauncher.launch("gb://profile", driver.current());
        driver.awaitActivity(UserProfileActivity.class);
        driver.click("Alan Turing");
        ConversationActivity conversation = driver.awaitActivity(ConversationActivity.class);
        AppDriver.await(() -> "Alan Turing".contentEquals(conversation.getSupportActionBar().getTitle()));

        ((EditText) conversation.findViewById(R.id.composerMessageText)).setText("Hello Alan");
        driver.click(R.id.send);

        AppDriver.await(() -> !alan.received.isEmpty());
        Message received = alan.received.get(0);
        assertEquals(List.of("7", "Hello Alan"), List.of(received.getAuthor(), received.getMessageBody()));

        alansChannel.typing();
        View typing = conversation.findViewById(R.id.typingIndicator);
        AppDriver.await(() -> typing.getAlpha() == 1f);
        assertEquals(1f, typing.getAlpha(), 0f);
        alan.send(alansChannel, "Hi Ada");
        driver.awaitText("Hi Ada");
        assertEquals("Alan Turing", conversation.getSupportActionBar().getTitle().toString());
    }
}
