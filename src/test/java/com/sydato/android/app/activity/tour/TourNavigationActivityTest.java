package com.sydato.android.app.activity.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Walking the tour on site: its audio is fetched, the way to the first stop shows, reaching the
 * stop's place (its geofence) shows the stop, and from there the way to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class TourNavigationActivityTest {

    @Test
    public void walksFromStopToStop() throws Exception {
        AppDriver driver = beginTour();
        assertTrue(driver.backend.getReceived().containsAll(Arrays.asList(
                "GET /media/tours/old-dock.wav", "GET /media/tours/round-tower.wav")));
        assertEquals(Arrays.asList("Please proceed to", "Old Dock", "I've reached this stop"), page(driver));
        // The progress popup counts the stops visited, also when its page is shown again.
        assertEquals("0 / 2", stopsVisited(driver));
        shadowOf(driver.app).getLatestPopupWindow().dismiss();
        pager(driver).setCurrentItem(1);
        AppDriver.idle();
        pager(driver).setCurrentItem(0);
        AppDriver.idle();
        assertEquals("0 / 2", stopsVisited(driver));
        shadowOf(driver.app).getLatestPopupWindow().dismiss();

        moveTo(driver, 50.796, -1.108);
        AppDriver.await(() -> page(driver).contains("Continue"));
        assertEquals("Old Dock", page(driver).get(0));
        AppDriver.click(AppDriver.find(pager(driver).findViewWithTag(pager(driver).getCurrentItem()), Button.class));
        assertEquals(Arrays.asList("Follow the path to", "Round Tower", "I've reached this stop"), page(driver));

        moveTo(driver, 50.793, -1.11);
        AppDriver.await(() -> page(driver).contains("Round Tower") && page(driver).contains("Continue"));
    }

    /**
     * Opens the tour from the drawer at the guide's venue, with location allowed, and begins it
     * on site, up to its navigation screen.
     */
    public static AppDriver beginTour() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AudioPlayerService audio = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(driver.app).setComponentNameAndServiceForBindService(
                new ComponentName(driver.app, AudioPlayerService.class), audio.onBind(new Intent()));
        moveTo(driver, 50.7989, -1.1066);

        driver.openMenuItem("Harbour Walk");
        driver.click("Begin tour");
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(com.sydato.android.R.id.localRow));
        driver.awaitActivity(TourNavigationActivity.class);
        return driver;
    }

    private static ViewPager pager(AppDriver driver) {
        try {
            return AppDriver.find(driver.current().getWindow().getDecorView(), ViewPager.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the walking man of the tour's page on screen, and returns the count its popup shows. */
    private static String stopsVisited(AppDriver driver) {
        AppDriver.click(pager(driver).findViewWithTag(pager(driver).getCurrentItem()).findViewById(R.id.progressIndicator));
        return ((TextView) shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.stopsVisited))
                .getText().toString();
    }

    /** The texts of the tour's page on screen. */
    private static List<String> page(AppDriver driver) {
        return AppDriver.texts(pager(driver).findViewWithTag(pager(driver).getCurrentItem()));
    }

    /** The device's GPS reports this position. */
    public static void moveTo(AppDriver driver, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) driver.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        AppDriver.idle();
    }
}
