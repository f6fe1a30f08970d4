/*
 * Checks that an OAuth redirect link resolves to ReEnterOAuthActivity only when its state matches
 * the state in the authorization URL the app opened. The test starts the app and launches
 * CompleteOAuthActivity with a URL carrying state s-1. It then asks UriLauncher, through target,
 * which activity each redirect would open.
 */
package com.sydato.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.sydato.android.AppDriver;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An OAuth redirect back into the app hands its code on only with the state the request sent. */
@RunWith(RobolectricTestRunner.class)
public class OAuthRedirectTest {

    @Test
    public void theRedirectIsTakenOnlyWithTheStateSent() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.launch(CompleteOAuthActivity.createStartIntent(driver.app, "https://accounts.example.com/auth?state=s-1"));

        // State s-1 was sent, so this redirect must resolve to the re-entry activity; s-2 was
        // never sent, so that redirect must resolve elsewhere or to nothing.
        assertEquals(ReEnterOAuthActivity.class.getName(), target("gb://oauthredirect?code=c-1&state=s-1", driver));
        assertNotEquals(ReEnterOAuthActivity.class.getName(), target("gb://oauthredirect?code=c-2&state=s-2", driver));
    }

    /**
     * Returns the class name of the activity the link's intent names, or null when no intent or no
     * explicit component comes back, so a declined link never equals a class name.
     */
    private static String target(String uri, AppDriver driver) {
        Intent intent = UriLauncher.getIntent(uri, driver.current());
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
