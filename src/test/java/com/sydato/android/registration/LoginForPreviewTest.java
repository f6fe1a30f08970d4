/*
 * Tests a guest who chooses a preview guide and taps download. The guest is sent to
 * LoginForPreviewActivity, fills in the e-mail and password fields, and submits. The guide then
 * opens in ContainerActivity with guide id 110, and the signed-in user is the backend account with
 * id 7.
 */
package com.sydato.android.registration;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.persistence.util.GlobalsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A guest who downloads a preview guide is asked to sign in first, and the guide then opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginForPreviewTest {

    @Test
    public void guestSignsInBeforeThePreviewOpens() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.click("Quay Sculpture Trail");
        driver.awaitActivity(DownloadGuideActivity.class);
        driver.click(R.id.download);

        LoginForPreviewActivity login = driver.awaitActivity(LoginForPreviewActivity.class);
        ((TextView) login.findViewById(R.id.email)).setText("ada@example.com");
        ((TextView) login.findViewById(R.id.guidebookProviderPassword)).setText("harbour-ada");
        driver.click(R.id.guidebookProviderButton);

        ContainerActivity guide = driver.awaitActivity(ContainerActivity.class);
        // Reads the guideId extra with 0 as the default, so a missing extra would fail this check
        // as 0.
        assertEquals(110, guide.getIntent().getIntExtra("guideId", 0));
        assertEquals(7, GlobalsUtil.CURRENT_USER.getId());
        // "Trail Guide" is text in the opened guide, so waiting for it confirms that the guide's
        // content appears.
        driver.awaitText("Trail Guide");
    }
}
