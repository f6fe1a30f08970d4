/*
 * Exercises post creation from the activity feed: each test signs in, opens the feed, taps the
 * floating create button, fills the editor and posts, then expects the text back in the feed. The
 * first test posts text and then a photo picked through an answered intent, and checks the
 * backend's received requests; the second checks the footer icons and adding, removing and
 * re-adding a session tag.
 */
package com.sydato.android.feed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Posts written from the feed's create button: a text post, a photo post, a tagged session. */
@RunWith(RobolectricTestRunner.class)
public class CreatePostTest {

    @Test
    public void textAndPhotoPostsAreListedAfter() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Activity Feed");
        // As a user does, the post is written once the feed's first load shows (a later answer replaces the list).
        driver.awaitText("The harbour view from the main hall is something else.");
        driver.click(R.id.createPostFabButton);
        ((TextView) driver.awaitActivity(CreatePostActivity.class).findViewById(R.id.postText)).setText("Ferry leaves at six");
        driver.click("Post");
        driver.awaitActivity(ContainerActivity.class);
        driver.awaitText("Ferry leaves at six");

        driver.click(R.id.createPostFabButton);
        driver.awaitActivity(CreatePostActivity.class);
        driver.click(R.id.createPostAddPhoto);
        // The photo picker is answered with an intent whose data is the URI that driver.photo
        // gives for the named file.
        driver.answer(new Intent().setData(driver.photo("pier.png")));
        ((TextView) driver.awaitActivity(CreatePostActivity.class).findViewById(R.id.postText)).setText("Gulls on the pier");
        driver.click("Post");
        driver.awaitActivity(ContainerActivity.class);
        driver.awaitText("Gulls on the pier");
        // Checked after both posts, so the postings line may come from either one; only the photo
        // post can account for the album-photos line.
        assertTrue(driver.backend.getReceived().contains("POST /service/v5/postings/"));
        assertTrue(driver.backend.getReceived().contains("POST /service/v5/album-photos/"));
    }

    @Test
    public void aTaggedSessionShowsUntilRemovedAndIsPostedWithThePost() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Activity Feed");
        driver.click(R.id.createPostFabButton);
        CreatePostActivity create = driver.awaitActivity(CreatePostActivity.class);
        // The footer's buttons show their icons.
        for (int id : new int[] {R.id.createPostTagPerson, R.id.createPostTagSession, R.id.createPostAddPhoto}) {
            // Each footer button must hold a shown ImageView with a drawable set, so a button left
            // with a blank image fails here.
            assertNotNull(AppDriver.findShown(create.findViewById(id), ImageView.class).getDrawable());
        }
        driver.click(R.id.createPostTagSession);
        driver.awaitActivity(TagSessionActivity.class);
        driver.click("Opening Keynote");

        View tag = driver.awaitActivity(CreatePostActivity.class).findViewById(R.id.tagText);
        driver.awaitText("\u2014 at Opening Keynote");
        // The tag must have been laid out with a nonzero size, not just made visible, so a tag
        // that is shown but collapsed still fails.
        assertTrue(tag.getHeight() > 0 && tag.getWidth() > 0);
        driver.click(R.id.createPostRemoveTag);
        // Checked with no wait, so removing the tag is expected to hide the view as part of the
        // click itself.
        assertFalse(tag.isShown());

        // A post with a tagged session is listed.
        driver.click(R.id.createPostTagSession);
        driver.awaitActivity(TagSessionActivity.class);
        driver.click("Closing Panel");
        driver.awaitText("\u2014 at Closing Panel");
        ((TextView) driver.awaitActivity(CreatePostActivity.class).findViewById(R.id.postText)).setText("Who is on the panel?");
        driver.click("Post");
        driver.awaitActivity(ContainerActivity.class);
        driver.awaitText("Who is on the panel?");
    }
}
