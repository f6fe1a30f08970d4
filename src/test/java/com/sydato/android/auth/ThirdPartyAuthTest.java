/*
 * Walks a third-party sign-in from start to finish. The backend is set to offer a provider, the
 * user opens sign-in from the current-user view and picks the provider, and the auth web view must
 * load the backend's authorize page. Following that page's link for account hid-2 must reach the
 * home screen with Ada signed in, and the backend must have received the login POST.
 */
package com.sydato.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.standin.BackendStandIn;
import com.sydato.ui.component.CurrentUserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A space's third-party provider signs in a user whose provider account is linked. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAuthTest {

    @Test
    public void providerPageSignsTheLinkedUserIn() throws Exception {
        BackendStandIn.start().accounts.offerProvider();
        AppDriver driver = AppDriver.startApp();
        AppDriver.click(AppDriver.findShown(driver.current().getWindow().getDecorView(), CurrentUserView.class));
        driver.click("Log in with Harbour ID");
        WebView web = driver.awaitActivity(ThirdPartyAuthActivity.class).findViewById(R.id.thirdPartyAuthWebView);
        // The expected page is built from the backend's own address, so the assertion follows
        // wherever the backend runs.
        String page = driver.backend.getUrl() + "/idp/authorize/";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Following a link with the account query plays the provider sending the user back; hid-2
        // is the account the assertions below expect to belong to Ada.
        AppDriver.followLink(web, page + "?account=hid-2");
        driver.awaitActivity(HomeActivity.class);
        assertEquals("Ada", GlobalsUtil.CURRENT_USER.getFirstName());
        assertTrue(driver.backend.getReceived().contains("POST /api/login/harbour_id/"));
    }
}
