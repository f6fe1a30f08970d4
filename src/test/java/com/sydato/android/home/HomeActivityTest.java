/*
 * Tests two parts of home. The first walks location access from the app's own prompt through a
 * recorded system permission request, grants it and simulates a location fix, then reads the order
 * of the nearby list. The second downloads a guide, returns home and checks that the My Guides
 * tab's badge clears once the tab is opened.
 */
package com.sydato.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Home's explore feed and My Guides tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void allowingLocationListsTheGuidesNearby() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.click("Allow Location Access");
        // The app's own dialog comes first; its positive button leads on to the system permission
        // request read below.
        AppDriver.click(((AlertDialog) driver.awaitDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // The user allows location in the system prompt, on a device in Portsmouth.
        Activity home = driver.current();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Robolectric only records the request, so the test grants the requested permissions
        // itself and then reports the result to the activity.
        shadowOf(driver.app).grantPermissions(request.requestedPermissions);
        Location portsmouth = new Location(LocationManager.GPS_PROVIDER);
        portsmouth.setLatitude(50.80);
        portsmouth.setLongitude(-1.09);
        portsmouth.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) driver.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(portsmouth);
        // Two GRANTED entries, so the request is expected to carry exactly two permissions.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        driver.click("Update now");
        driver.awaitText("Nearby Guides");
        List<String> texts = AppDriver.texts(driver.current());
        int nearby = texts.indexOf("Nearby Guides");
        // Names are read at nearby + 1 and nearby + 3, so each guide row is expected to give two
        // texts with the name first; the check fixes both the order and that layout.
        assertEquals("Harbour Tech Conference", texts.get(nearby + 1));
        assertEquals("Winter Lecture Series", texts.get(nearby + 3));
        assertFalse(texts.subList(nearby, texts.size()).contains("City Museum Visitor Guide"));
    }

    @Test
    public void myGuidesListsTheDownloadedGuideAfterABadge() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.current().onBackPressed();
        Activity home = driver.awaitActivity(HomeActivity.class);
        ViewGroup myGuidesTab = home.findViewById(R.id.myGuides);
        // The badge is taken as the tab's last child, so adding a view after it in that layout
        // breaks this test.
        View badge = myGuidesTab.getChildAt(myGuidesTab.getChildCount() - 1);
        assertTrue(badge.isShown());

        driver.click("My Guides");
        List<String> texts = AppDriver.texts(home);
        assertEquals("Harbour Tech Conference", texts.get(texts.indexOf("My Guides") + 1));
        assertFalse(badge.isShown());
    }
}
