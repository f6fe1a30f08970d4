/*
 * Opens the signed-in user's profile, waits for the conversation list, opens conversation search
 * from the menu and types part of a name. The result list must then narrow to the one matching
 * conversation.
 */
package com.sydato.chat.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.chat.conversationlist.ConversationListRecyclerView;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Searching the signed-in user's conversations by the other party's name, from their profile. */
@RunWith(RobolectricTestRunner.class)
public class ConversationSearchActivityTest {

    @Test
    public void findsAConversationByTheOtherPartysName() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        UriLauncher.launch("gb://profile", driver.current());
        UserProfileActivity profile = driver.awaitActivity(UserProfileActivity.class);
        // Search is opened only once the conversations are loaded, so it has data to filter.
        driver.awaitText("Katherine Johnson");

        shadowOf(profile).clickMenuItem(R.id.search);
        ConversationSearchActivity search = driver.awaitActivity(ConversationSearchActivity.class);
        // The first EditText in the search window takes the query; "kath" matches one name only.
        AppDriver.find(search.getWindow().getDecorView(), EditText.class).setText("kath");

        ConversationListRecyclerView results = search.findViewById(R.id.conversationList);
        // The adapter count reaching 1 shows the filter ran, and idle then lets the rows be laid
        // out before their texts are read.
        AppDriver.await(() -> results.getAdapter().getItemCount() == 1);
        AppDriver.idle();
        assertEquals(List.of("Katherine Johnson"), AppDriver.texts(results));
    }
}
