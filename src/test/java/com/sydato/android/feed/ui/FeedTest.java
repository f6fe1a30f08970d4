/*
 * Covers the guide's activity feed and a session's discussion tab. The first test only expects
 * each card's text to appear; the second reaches a session through its feed card and reads the
 * discussion list's adapter directly; the third reaches a session with no posts from the schedule
 * and follows the empty state's button to the post editor.
 */
package com.sydato.android.feed.ui;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The guide's activity feed, from its menu item, with the cards the stand-in builds; a session's
 * discussion, opened from the feed's session card.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Test
    public void showsPostPhotoSponsorAndSessionCards() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Activity Feed");
        driver.awaitText("The harbour view from the main hall is something else.");
        driver.awaitText("Sunrise over the quay");
        driver.awaitText("Sponsored by Quayside Cloud");
        driver.awaitText("Coffee on us at stand 4.");
        driver.awaitText("Upcoming sessions");
        driver.awaitText("Opening Keynote");
        driver.awaitText("Closing Panel");
    }

    @Test
    public void aSessionsDiscussionShowsOnlyItsPosts() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Activity Feed");
        driver.awaitText("The harbour view from the main hall is something else.");
        driver.click("Opening Keynote");
        driver.awaitActivity(EventDetailsActivity.class);
        driver.click("Discussion");
        driver.awaitText("Will the keynote slides be shared?");
        RecyclerView discussion = driver.current().findViewById(R.id.feed_recycler_view);
        // The adapter's objects are read instead of the screen text, so the count of one proves
        // the feed's other posts were filtered out, not merely scrolled off.
        List<FeedCard> cards = ((FeedItemAdapter<?>) discussion.getAdapter()).getAllObjects();
        assertEquals(1, cards.size());
        assertEquals("Will the keynote slides be shared?", ((Post) cards.get(0)).getText());
    }

    @Test
    public void anEmptyDiscussionsButtonOpensThePostEditor() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Schedule");
        driver.click("Designing for Ships");
        driver.awaitActivity(EventDetailsActivity.class);
        driver.click("Discussion");
        // This session has no posts, so the discussion shows its empty state, whose Create post
        // button is tapped next.
        driver.awaitText("No posts yet");
        driver.click("Create post");
        driver.awaitActivity(CreatePostActivity.class);
    }
}
