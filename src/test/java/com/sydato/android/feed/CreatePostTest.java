package com.sydato.android.feed;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Posts written from the feed's create button: a text post and a photo post. */
@RunWith(RobolectricTestRunner.class)
public class CreatePostTest {

    @Test
    public void textAndPhotoPostsAreListedAfter() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Activity Feed");
        driver.click(R.id.createPostFabButton);
        ((TextView) driver.awaitActivity(CreatePostActivity.class).findViewById(R.id.postText)).setText("Ferry leaves at six");
        driver.click("Post");
        driver.awaitText("Ferry leaves at six");

        driver.click(R.id.createPostFabButton);
        driver.awaitActivity(CreatePostActivity.class);
        driver.click(R.id.createPostAddPhoto);
        driver.answer(new Intent().setData(driver.photo("pier.png")));
        ((TextView) driver.awaitActivity(CreatePostActivity.class).findViewById(R.id.postText)).setText("Gulls on the pier");
        driver.click("Post");
        driver.awaitText("Gulls on the pier");
        assertTrue(driver.backend.getReceived().contains("POST /service/v5/postings/"));
        assertTrue(driver.backend.getReceived().contains("POST /service/v5/album-photos/"));
    }
}
