/*
 * Tests the attendee badge screen reached from the guide's drawer. One test expects the QR image
 * to appear and saving to the wallet to store one pass carrying the backend's badge value; the
 * others feed badge values straight to the scanner through scanBadge and drive the connection card
 * for a new contact, an existing connection and a request accepted by scanning back.
 */
package com.sydato.android.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.pay.Pay;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.qrscanner.QRScannerView;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The attendee's own QR badge, and scanning another attendee's badge to connect. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    @Test
    public void drawerBadgeShowsMyCodeAndSavesItToTheWallet() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openDrawer();
        driver.click(R.id.attendeeQRCode);
        driver.awaitActivity(IdentityActivity.class);
        driver.awaitText("Ada Lovelace");
        AppDriver.await(() -> qrCode(driver) != null);
        assertNotNull(qrCode(driver));
        driver.click("Add to Google Wallet");
        assertEquals(1, Pay.getSavedPasses().size());
        // The pass text must hold the value field spaced exactly as here, with the same badge
        // string that scanBadge would feed the scanner for user 7.
        assertTrue(Pay.getSavedPasses().get(0).contains("\"value\": \"" + driver.backend.identities.badge(101, 7) + "\""));
    }

    /** Scans the user's badge from the signed-in user's identity screen, reached from the guide's drawer. */
    private static void scanBadge(AppDriver driver, int userId) throws Exception {
        driver.openDrawer();
        driver.click(R.id.attendeeQRCode);
        driver.awaitActivity(IdentityActivity.class);
        Shadows.shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA);
        driver.click("Scan code");
        QRScannerView scanner = AppDriver.find(driver.current().getWindow().getDecorView(), QRScannerView.class);
        // The decoded result goes straight to handleResult, skipping the camera; its text is the
        // backend's badge value for the given user id.
        scanner.handleResult(new Result(driver.backend.identities.badge(101, userId), null, null, BarcodeFormat.QR_CODE));
    }

    /** Taps the scanned attendee's card's button once it has their connection status. */
    private static void tapCardButton(AppDriver driver, String text) throws Exception {
        View button = driver.awaitText(text);
        // A click on a disabled view does nothing, so the button must be enabled before it is
        // tapped.
        AppDriver.await(button::isEnabled);
        AppDriver.click(button);
    }

    @Test
    public void scanningABadgeSendsAConnectionRequest() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        scanBadge(driver, 10);
        driver.awaitText("Connect with Katherine Johnson");
        tapCardButton(driver, "Connect");
        driver.awaitText("Connection request sent");
        JsonArray invitations = driver.backend.connections.getInvitations();
        // The last invitation is taken, so any invitations the backend started with don't matter;
        // it must name 7 as inviter and 10 as invitee.
        JsonObject invitation = invitations.get(invitations.size() - 1).getAsJsonObject();
        assertEquals(7, invitation.get("inviter").getAsInt());
        assertEquals(10, invitation.get("invitee").getAsInt());
    }

    @Test
    public void scanningAConnectionsBadgeShowsConnected() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        scanBadge(driver, 8);
        driver.awaitText("Connect with Grace Hopper");
        driver.awaitText("Connected");
        // A null from findText for Connect means no view shows that label, so the button is
        // absent, not just disabled.
        assertNull(AppDriver.findText(driver.current().getWindow().getDecorView(), "Connect"));
    }

    @Test
    public void theScannedAttendeeAcceptsByScanningBack() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        scanBadge(driver, 10);
        tapCardButton(driver, "Connect");
        driver.awaitText("Connection request sent");
        // The card closes itself; then Ada signs out, and Katherine signs in and scans Ada's badge.
        View overlay = driver.current().findViewById(R.id.connectionOverlay);
        // The overlay must be GONE before going back, so the back press leaves the identity screen
        // instead of closing the card.
        AppDriver.await(() -> overlay.getVisibility() == View.GONE);
        driver.back();
        UriLauncher.launch("gb://profile/settings", driver.current());
        driver.click(R.id.logout);
        driver.awaitActivity(ContainerActivity.class);
        driver.signIn("katherine@example.com", "harbour-katherine");
        // Scanning user 7's badge from the second account finds the pending invitation, so the
        // card offers Accept instead of Connect.
        scanBadge(driver, 7);

        tapCardButton(driver, "Accept");
        driver.awaitText("Connected");
    }

    /**
     * Returns the QR image view's drawable, which is null until one is set; any exception from the
     * lookup or cast is rethrown wrapped in IllegalStateException.
     */
    private static Object qrCode(AppDriver driver) {
        try {
            return ((ImageView) driver.current().findViewById(R.id.qrCode)).getDrawable();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
