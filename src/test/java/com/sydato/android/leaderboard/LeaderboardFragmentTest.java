package com.sydato.android.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The leaderboard item ranks the guide's users by their points; the signed-in user's row shows what they earned. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardFragmentTest {

    @Test
    public void ranksTheUsersAndShowsMyPoints() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Leaderboard");
        driver.awaitText("Alan Turing");
        // Grace hides herself; Alan (two check-ins and a photo) leads Ada (a check-in and a photo).
        List<String> texts = AppDriver.texts(driver.current());
        assertEquals(Arrays.asList("1", "Alan Turing", "25", "2", "Ada Lovelace", "15"),
                texts.subList(texts.indexOf("1"), texts.indexOf("1") + 6));
        assertFalse(texts.contains("Grace Hopper"));
        // With users ranked, the buttons to learn how to earn points and to see my points show.
        assertTrue(driver.current().findViewById(R.id.howToButton).isShown());
        assertTrue(driver.current().findViewById(R.id.myPointsButton).isShown());

        driver.click("Ada Lovelace");
        AppDriver.await(() -> earned() != null && earned().getAdapter().getItemCount() == 2);
        assertEquals(2, earned().getAdapter().getItemCount());
        assertTrue(driver.backend.getReceived().contains("GET /service/v2/leaderboards/1/earnings/"));
    }

    /** The list of the earned actions' modal, once it shows. */
    private static RecyclerView earned() {
        return ShadowDialog.getLatestDialog() == null ? null
                : AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
    }
}
