/*
 * Tests liking and unliking the feed's harbour-view post, which starts with one like; the first
 * test signs in as a user who has not liked it, the second as one who has. Each finds the post's
 * row with row and acts only on views inside that row.
 */
package com.sydato.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Liking a feed post, then seeing who liked it; unliking one. */
@RunWith(RobolectricTestRunner.class)
public class LikeTest {

    @Test
    public void likedPostShowsWhoLiked() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("grace@example.com", "harbour-grace");
        driver.openMenuItem("Activity Feed");
        View row = row(driver.awaitText("The harbour view from the main hall is something else."));
        // Starting from one like makes the click's result exact: a like moves it to 2 likes, an
        // unlike to the bare Like label.
        driver.awaitText("1 like");
        AppDriver.click(row.findViewById(R.id.feedPostLike));
        driver.awaitText("2 likes");
        assertTrue(driver.backend.getReceived().contains("POST /service/v5/likes/"));

        // The row is looked up again rather than reused, since a RecyclerView may rebind or swap
        // its row views after the like.
        row = row(driver.awaitText("The harbour view from the main hall is something else."));
        RecyclerView whoLiked = row.findViewById(R.id.feedPostWhoLiked);
        // The first child of the who-liked strip is tapped next, so at least one child must be
        // laid out first.
        AppDriver.await(() -> whoLiked.getChildCount() > 0);
        AppDriver.click(whoLiked.getChildAt(0));
        driver.awaitActivity(UserLikesActivity.class);
        // The users who like it: Grace, who just did, and Alan, who had before.
        driver.awaitText("2 likes");
        driver.awaitText("Grace Hopper");
        driver.awaitText("Alan Turing");
    }

    @Test
    public void unlikingAPostTakesTheUserOffWhoLiked() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("alan@example.com", "harbour-alan");
        driver.openMenuItem("Activity Feed");
        View row = row(driver.awaitText("The harbour view from the main hall is something else."));
        driver.awaitText("1 like");
        RecyclerView whoLiked = row.findViewById(R.id.feedPostWhoLiked);
        AppDriver.await(() -> whoLiked.getChildCount() > 0);
        TextView count = row.findViewById(R.id.feedPostLikeCount);
        AppDriver.click(row.findViewById(R.id.feedPostLike));
        // With no likes left, the count label reads Like instead of a number, which marks the
        // unlike as done.
        AppDriver.await(() -> count.getText().toString().equals("Like"));
        row = row(driver.awaitText("The harbour view from the main hall is something else."));
        // The backend listed Alan as liking it; he no longer does.
        assertEquals(0, ((RecyclerView) row.findViewById(R.id.feedPostWhoLiked)).getAdapter().getItemCount());
    }

    /**
     * Climbs to the ancestor whose parent is a RecyclerView, the item row holding the view; the
     * view must sit inside one, or the climb runs past the view tree and the cast or call fails.
     */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
