package com.sydato.android.home.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.android.home.search.HomeSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scanning a guide's code from home's Find Guides tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeScannerTest {

    @Test
    public void scanningAGuideCodeOpensItsDetails() throws Exception {
        // A device with a camera, which the user has let the app use.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppDriver driver = AppDriver.startApp();
        driver.click("Find Guides");
        HomeSearchView search = AppDriver.find(driver.current().getWindow().getDecorView(), HomeSearchView.class);
        AppDriver.click(search.findViewById(R.id.toolbar).findViewById(R.id.scanner));
        HomeScannerView scanner = AppDriver.find(search, HomeScannerView.class);
        AppDriver.await(scanner::isShown);
        assertTrue(scanner.isShown());

        // The camera sees the guide's code: the scanner library hands its result to the view.
        scanner.handleResult(new Result("gb://guide/102", null, null, BarcodeFormat.QR_CODE));
        driver.awaitActivity(DownloadGuideActivity.class);
        driver.awaitText("City Museum Visitor Guide");
    }
}
