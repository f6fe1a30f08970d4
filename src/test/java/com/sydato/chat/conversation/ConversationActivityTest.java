/*
 * Opens a conversation with Alan from the signed-in user's profile, then checks the message flow
 * against a ChatDevice acting as Alan and checks where the message list, composer and buttons lie
 * on screen. openConversationWithAlan sets driver and must run first in each test. top and bottom
 * read screen positions, so the layout checks compare absolute y values.
 */
package com.sydato.chat.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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

    private AppDriver driver;

    /**
     * Opens the profile by URI and taps Alan's conversation. It waits until the bar title reads
     * his name, since the activity can be current before its title is set.
     */
    private ConversationActivity openConversationWithAlan() throws Exception {
        driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        UriLauncher.launch("gb://profile", driver.current());
        driver.awaitActivity(UserProfileActivity.class);
        driver.click("Alan Turing");
        ConversationActivity conversation = driver.awaitActivity(ConversationActivity.class);
        AppDriver.await(() -> "Alan Turing".contentEquals(conversation.getSupportActionBar().getTitle()));
        return conversation;
    }

    @Test
    public void aSentMessageReachesTheOtherUserAndTheirReplyShows() throws Exception {
        ConversationActivity conversation = openConversationWithAlan();
        // Alan's device is made after the conversation opens, and channelWith waits until he has a
        // channel with user 7, the author id of Ada's message below.
        ChatDevice alan = ChatDevice.of(driver, 9);
        Channel alansChannel = alan.channelWith(7);

        ((EditText) conversation.findViewById(R.id.composerMessageText)).setText("Hello Alan");
        driver.click(R.id.send);

        // received fills through the listener that channelWith added, so it stays empty until the
        // message arrives.
        AppDriver.await(() -> !alan.received.isEmpty());
        Message received = alan.received.get(0);
        // The author is the sender's user id as a string, here 7.
        assertEquals(List.of("7", "Hello Alan"), List.of(received.getAuthor(), received.getMessageBody()));

        // A typing signal from Alan must bring the indicator to full opacity; the await covers the
        // time until it gets there.
        alansChannel.typing();
        View typing = conversation.findViewById(R.id.typingIndicator);
        AppDriver.await(() -> typing.getAlpha() == 1f);
        assertEquals(1f, typing.getAlpha(), 0f);
        alan.send(alansChannel, "Hi Ada");
        driver.awaitText("Hi Ada");
        // The title still reads Alan's name once his reply is shown.
        assertEquals("Alan Turing", conversation.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theMessagesShowAboveTheComposerAtTheBottom() throws Exception {
        ConversationActivity conversation = openConversationWithAlan();
        ((EditText) conversation.findViewById(R.id.composerMessageText)).setText("Hello Alan");
        driver.click(R.id.send);
        View message = driver.awaitText("Hello Alan");

        // The composer row is the parent of the text field.
        View composer = (View) conversation.findViewById(R.id.composerMessageText).getParent();
        View list = conversation.findViewById(R.id.conversationRecyclerView);
        int windowBottom = conversation.getWindow().getDecorView().getHeight();
        // The composer ends exactly at the window's bottom edge.
        assertEquals(windowBottom, bottom(composer));
        // Its background must be exactly as tall as the composer.
        assertEquals(composer.getHeight(), conversation.findViewById(R.id.composerBackground).getHeight());
        // The message must lie between the list's top and the composer's top. For example, a list
        // at 80 and a composer at 1700 accept a message from 100 to 160.
        assertTrue(top(message) + "-" + bottom(message) + " in " + top(list) + "-" + top(composer),
                message.getHeight() > 0 && top(message) >= top(list) && bottom(message) <= top(composer));
        // Each button needs a drawable with a width and must lie within the composer's top and the
        // window's bottom.
        for (int button : new int[] {R.id.send, R.id.attachImage}) {
            ImageView view = conversation.findViewById(button);
            assertTrue(view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() > 0
                    && bottom(view) <= windowBottom && top(view) >= top(composer));
        }
    }

    /**
     * Index 1 of the location is the y position on screen.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    /**
     * Screen y plus height: the first pixel row below the view.
     */
    private static int bottom(View view) {
        return top(view) + view.getHeight();
    }
}
