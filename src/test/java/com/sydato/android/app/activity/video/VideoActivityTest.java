/*
 * Finds a session through the venue map's search field and opens its details. It then checks that
 * the video header is visible and that tapping it starts VideoActivity with a url extra built from
 * the backend's base address.
 */
package com.sydato.android.app.activity.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.view.MapSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A session whose links hold a video (found here through the venue map's search) shows it at the
 * top of its details; a tap plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void aSessionsVideoOpensThePlayer() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Venue Map");
        driver.awaitText("Floor 1");
        driver.click(R.id.search);
        // The nested find limits the EditText lookup to the inside of the MapSearchView, so the
        // text goes into the search field.
        AppDriver.find(AppDriver.find(driver.current().getWindow().getDecorView(), MapSearchView.class), EditText.class)
                .setText("keynote");
        driver.click("Opening Keynote");
        driver.awaitText("Opening Keynote, the talk");
        View video = driver.current().findViewById(R.id.eventVideoHeaderView);
        assertEquals(View.VISIBLE, video.getVisibility());
        AppDriver.click(video);
        Activity player = driver.awaitActivity(VideoActivity.class);
        // The expected url starts from the backend's own address, so the check holds wherever the
        // backend runs.
        assertEquals(driver.backend.getUrl() + "/media/videos/opening-keynote/", player.getIntent().getStringExtra("url"));
    }
}
