/*
 * Opens a guide menu item that holds a web address and checks that WebViewActivity loads that
 * address.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A guide menu item holding a web address opens it in the app's browser screen. */
@RunWith(RobolectricTestRunner.class)
public class InAppBrowserTest {

    @Test
    public void webAddressItemOpensInTheAppsBrowser() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Conference Site");

        WebViewActivity browser = driver.awaitActivity(WebViewActivity.class);
        WebView web = browser.findViewById(R.id.webView);
        // The expected address is built from the backend's base URL, so it follows whatever port
        // the backend uses; the shadow reports the last URL handed to the web view.
        assertEquals(driver.backend.getUrl() + "/pages/site/", shadowOf(web).getLastLoadedUrl());
    }
}
