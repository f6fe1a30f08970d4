package com.sydato.android.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.widget.ImageView;

import com.google.android.gms.pay.Pay;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.qrscanner.QRScannerView;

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
        assertTrue(Pay.getSavedPasses().get(0).contains("\"value\": \"" + driver.backend.identities.badge(101, 7) + "\""));
    }

    @Test
    public void scanningABadgeSendsAConnectionRequest() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openDrawer();
        driver.click(R.id.attendeeQRCode);
        driver.awaitActivity(IdentityActivity.class);
        Shadows.shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA);
        driver.click("Scan code");
        QRScannerView scanner = AppDriver.find(driver.current().getWindow().getDecorView(), QRScannerView.class);
        scanner.handleResult(new Result(driver.backend.identities.badge(101, 8), null, null, BarcodeFormat.QR_CODE));
        driver.awaitText("Connect with Grace Hopper");
        driver.click("Connect");
        driver.awaitText("Connection request sent");
        JsonObject invitation = driver.backend.identities.getInvitations().get(0).getAsJsonObject();
        assertEquals(7, invitation.get("inviter").getAsInt());
        assertEquals(8, invitation.get("invitee").getAsInt());
    }

    private static Object qrCode(AppDriver driver) {
        try {
            return ((ImageView) driver.current().findViewById(R.id.qrCode)).getDrawable();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
