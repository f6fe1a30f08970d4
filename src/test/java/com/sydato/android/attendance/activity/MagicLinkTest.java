package com.sydato.android.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.persistence.util.GlobalsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The magic link e-mailed to an invited user, opened from the e-mail, signs the user in and leads
 * to the invite-only guide; a link already used is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicLinkTest {

    @Test
    public void magicLinkSignsInAndOpensTheGuide() throws Exception {
        AppDriver driver = AppDriver.startApp();
        String link = requestLink(driver);

        driver.launch(browserOpens(driver, link));
        driver.awaitActivity(DownloadGuideActivity.class);
        assertEquals(7, GlobalsUtil.CURRENT_USER.getId());
        driver.click(R.id.download);
        ContainerActivity guide = driver.awaitActivity(ContainerActivity.class);
        assertEquals(109, guide.getIntent().getIntExtra("guideId", 0));
        driver.awaitText("Speaker Briefing");
    }

    @Test
    public void usedLinkIsRefusedOnTheInviteScreen() throws Exception {
        AppDriver driver = AppDriver.startApp();
        String link = requestLink(driver);
        // The link was opened once already, on another device.
        HttpURLConnection other = (HttpURLConnection) new URL(driver.backend.getUrl()
                + "/service/v5/magic-links/validate/").openConnection();
        other.setDoOutput(true);
        other.setRequestProperty("Content-Type", "application/json");
        try (OutputStream body = other.getOutputStream()) {
            body.write(("{\"token\": \"" + Uri.parse(link).getQueryParameter("token") + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, other.getResponseCode());

        driver.launch(browserOpens(driver, link));
        driver.awaitActivity(GuideInviteActivity.class);
        driver.awaitText("This login link is no longer valid. Please request a new one.");
        assertNull(GlobalsUtil.CURRENT_USER);
    }

    @Test
    public void unknownLinkStopsLoadingOnItsScreen() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.launch(browserOpens(driver,
                "intent://magic-link/?token=unknown#Intent;scheme=gb;package=com.sydato.android;S.token=unknown;end"));
        ValidateMagicLinkTokenActivity screen = driver.awaitActivity(ValidateMagicLinkTokenActivity.class);
        AppDriver.await(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertNull(GlobalsUtil.CURRENT_USER);
    }

    /**
     * Asks for a magic link to the invite-only guide from its invite screen, and returns it; the
     * user then closes that screen and leaves the app for the e-mail.
     */
    private static String requestLink(AppDriver driver) throws Exception {
        driver.click("Speakers' Day");
        GuideInviteActivity invite = driver.awaitActivity(GuideInviteActivity.class);
        ((TextView) invite.findViewById(R.id.emailInput)).setText("ada@example.com");
        driver.click(R.id.continueButton);
        driver.awaitText("We sent a login link to\nada@example.com");
        driver.click(R.id.close);
        driver.awaitActivity(HomeActivity.class);
        driver.pressHome();
        return driver.backend.invites.getSentLinks().get(0).get("link").getAsString();
    }

    /** The intent a browser starts for an intent: link, once Android has found the app's screen for it. */
    private static Intent browserOpens(AppDriver driver, String link) throws Exception {
        Intent intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        ResolveInfo app = driver.app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(app);
        return intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
    }
}
