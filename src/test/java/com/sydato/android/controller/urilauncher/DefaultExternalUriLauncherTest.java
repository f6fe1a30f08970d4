/*
 * Makes DefaultExternalUriLauncher the only launcher UriLauncher uses. It registers
 * package-manager matches for a zoommtg link, handled by another package, and for a gbself link,
 * handled by this app's own package, then launches three links. Only the link that another app
 * resolves may start an ACTION_VIEW with its URI. The self-handled link and the unresolved link
 * must return false and start nothing.
 */
package com.sydato.android.controller.urilauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.sydato.util.router.UriLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A link that only another app can open is handed to that app; one only this app handles is declined. */
@RunWith(RobolectricTestRunner.class)
public class DefaultExternalUriLauncherTest {

    @Test
    public void opensLinksInExternalAppsOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // Replaces the launcher provider so that every link goes through this launcher alone.
        UriLauncher.setLauncherProvider((uri, context) -> new UriLauncher[] {new DefaultExternalUriLauncher(uri)});
        handle("zoommtg://join?id=1", "us.zoom.app");
        handle("gbself://open", app.getPackageName());

        assertTrue(UriLauncher.launch("zoommtg://join?id=1", app));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("zoommtg://join?id=1"), started.getData());

        assertFalse(UriLauncher.launch("gbself://open", app));
        assertFalse(UriLauncher.launch("unknown://nothing", app));
        // The zoommtg start was already taken from the queue above, so null here shows that
        // neither declined link started anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Registers a resolve result for ACTION_VIEW on the URI in the shadow package manager, naming
     * the given package and a Main activity in it as the handler.
     */
    private static void handle(String uri, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }
}
