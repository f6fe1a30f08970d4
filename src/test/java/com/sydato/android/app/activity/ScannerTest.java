package com.sydato.android.app.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sydato.android.AppDriver;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The code scanner of a guide opens a scanned link; Cancel on a scanned text does nothing more. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    @Test
    public void scannedLinkOpensItsScreen() throws Exception {
        AppDriver driver = openScanner();
        ScannerActivity scanner = driver.awaitActivity(ScannerActivity.class);
        scanner.handleResult(new Result("gb://guide/101/schedule/", null, null, BarcodeFormat.QR_CODE));
        driver.awaitActivity(com.sydato.android.schedule.ScheduleActivity.class);
    }

    @Test
    public void cancelOnAScannedTextOpensNothing() throws Exception {
        AppDriver driver = openScanner();
        ScannerActivity scanner = driver.awaitActivity(ScannerActivity.class);
        scanner.handleResult(new Result("Stand 14, Harbour Hall", null, null, BarcodeFormat.QR_CODE));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(dialog.getListView().getCount() - 1);
        AppDriver.idle();
        assertTrue(scanner.isFinishing());
        assertNull(shadowOf(driver.app).getNextStartedActivity());
    }

    /**
     * Opens the guide and its scanner link, on a device with a camera the app may use (the camera
     * itself has no stand-in: tests hand decoded codes to the scanner as the scanner library does).
     */
    private static AppDriver openScanner() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        shadowOf(driver.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA);
        UriLauncher.launch("gb://scanner?soundFile=sounds/scan.wav", driver.current());
        return driver;
    }
}
