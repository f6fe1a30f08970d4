/*
 * Drives OffboardingManager against the backend the test starts, and records each listener call in
 * the seen list. The manager is called three times. With no offboarding URL there is no call. With
 * a URL set there is one start. When the URL is cleared, the third onAppStart adds another start
 * with the same URI and then a close. The manager's results arrive asynchronously, so after each
 * onAppStart the test waits with awaitSeen until the expected count arrives, or until a timeout.
 */
package com.sydato.android.offboarding;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.sydato.android.offboarding.manager.OffboardingManager;
import com.sydato.android.offboarding.manager.SharedPrefsOffboardingStatePersister;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.standin.BackendStandIn;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A retired app sends its users to the main app, and stops once the backend ends the retirement. */
@RunWith(RobolectricTestRunner.class)
public class OffboardingManagerTest {
    private final List<String> seen = new ArrayList<>();

    @Test
    public void offboardingFollowsTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (BackendStandIn backend = BackendStandIn.start()) {
            OffboardingManager manager = new OffboardingManager(RetrofitProvider.newBuilderApi(OffboardingApi.class),
                    new SharedPrefsOffboardingStatePersister(app), false, new OffboardingManager.Listener() {
                        @Override public void startOffboarding(String uri) { seen.add("start " + uri); }
                        @Override public void closeOffboarding() { seen.add("close"); }
                    });

            // No offboarding URL is set yet, so the test expects the list to stay empty.
            manager.onAppStart();
            // A count of 0 skips the polling loop, so this is only the fixed grace period. Any
            // unexpected listener call would have time to arrive before the size check.
            awaitSeen(0);
            assertEquals(0, seen.size());

            backend.app.setOffboardingUrl("gb://space/main");
            manager.onAppStart();
            awaitSeen(1);
            backend.app.setOffboardingUrl(null);
            manager.onAppStart();
            // Waits for 3 entries in total: the one from the previous call, plus a second start
            // and the close.
            awaitSeen(3);
            assertEquals(List.of("start gb://space/main", "start gb://space/main", "close"), seen);
        }
    }

    /**
     * Polls at most 100 times, 20 ms apart (about 2 s), and idles the main looper each time so
     * that posted callbacks run. It stops early once seen holds count entries.
     */
    private void awaitSeen(int count) throws InterruptedException {
        for (int i = 0; i < 100 && seen.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The extra pause runs even after the count is reached, so a surplus call would show up in
        // the later equality check.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }
}
