/*
 * Starts the tour through TourNavigationActivityTest.beginTour, opens the progress popup and from
 * it the fullscreen map. It then checks the markers placed on the map, and that tapping a marker's
 * info window asks to skip ahead. Confirming that dialog must finish the map screen.
 */
package com.sydato.android.app.activity.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** On the way, the tour's progress opens its map of all stops, from which a stop can be skipped to. */
@RunWith(RobolectricTestRunner.class)
public class TourFullscreenMapActivityTest {

    @Test
    public void showsTheStopsAndSkipsToOne() throws Exception {
        AppDriver driver = TourNavigationActivityTest.beginTour();
        driver.click(R.id.progressIndicator);
        // The progress popup is a window of its own, outside the activity's views, so it is found
        // among the window manager's views, taking the last one added.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(
                driver.current().getSystemService(Context.WINDOW_SERVICE))).getViews();
        AppDriver.click(windows.get(windows.size() - 1).findViewById(R.id.viewMap));
        TourFullscreenMapActivity mapScreen = driver.awaitActivity(TourFullscreenMapActivity.class);
        GoogleMap map = driver.map();
        // Markers are added only after the map is ready, so the test waits until at least two are
        // present before indexing them.
        AppDriver.await(() -> map.getMarkers().size() >= 2);
        assertEquals("Start", map.getMarkers().get(0).getTitle());
        Marker tower = map.getMarkers().get(1);
        assertEquals("Finish", tower.getTitle());
        // The latitude is a double, so it is compared within 1e-4 degrees.
        assertEquals(50.793, tower.getPosition().latitude, 1e-4);

        // Tapping the marker first shows its info window; tapping that window then opens the skip
        // dialog.
        map.tapMarker(tower);
        map.tapInfoWindow(tower);
        Dialog skip = ShadowDialog.getLatestDialog();
        assertEquals("Skip ahead to Round Tower?", ((TextView) skip.findViewById(android.R.id.message)).getText().toString());
        AppDriver.click(skip.findViewById(android.R.id.button1));
        assertTrue(mapScreen.isFinishing());
    }
}
