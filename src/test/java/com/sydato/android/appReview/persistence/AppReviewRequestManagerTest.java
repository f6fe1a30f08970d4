/*
 * Sets up a signed-in session, the app_review experiment and AppReviewRequestManager with a
 * DateProvider that returns the now field, so moving now moves the manager's clock. The test then
 * logs session adds and duration events. It reads the application's next started activity to see
 * whether the review dialog was launched.
 */
package com.sydato.android.appReview.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.sydato.android.appReview.AppReviewDialog;
import com.sydato.experiments.ExperimentsCacheManager;
import com.sydato.experiments.SharedPrefsExperimentsPersister;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.SessionState;
import com.sydato.util.DateProvider;
import java.util.Map;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store review prompt: at the third session added, once more over a day later, then never. */
@RunWith(RobolectricTestRunner.class)
public class AppReviewRequestManagerTest {
    /**
     * Not final, so the anonymous DateProvider sees each shift the test makes.
     */
    private DateTime now = new DateTime(2027, 1, 4, 12, 0);

    @Test
    public void promptsAtThirdSessionAddAndOnceMoreADayLater() {
        Application app = RuntimeEnvironment.getApplication();
        SessionState.setInstance(app);
        // Session data is set so the manager treats the user as signed in.
        BaseSessionState.getInstance().setData("token");
        ExperimentsCacheManager.initialize(new SharedPrefsExperimentsPersister(app));
        ExperimentsCacheManager.get().save(Map.of("app_review", true));
        AppReviewRequestManager.initialize(new DateProvider() {
            @Override public DateTime getDate() { return now; }
        }, new AppReviewDataPersister(app));
        AppReviewRequestManager manager = AppReviewRequestManager.get();

        manager.logSessionAdded(app);
        manager.logSessionAdded(app);
        // Two adds start nothing; only the third one prompts.
        assertNull(shadowOf(app).getNextStartedActivity());
        manager.logSessionAdded(app);
        assertPrompted(app);

        // At 24 h 59 min after the first prompt, a duration event does not yet prompt; one minute
        // later, at 25 h, it does.
        now = now.plusHours(24).plusMinutes(59);
        manager.logSessionDurationReached(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        now = now.plusMinutes(1);
        manager.logSessionDurationReached(app);
        assertPrompted(app);

        // After the second prompt, neither another add nor a duration event three days on launches
        // the dialog.
        now = now.plusDays(3);
        manager.logSessionAdded(app);
        manager.logSessionDurationReached(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * getNextStartedActivity also removes the recorded start, so each later assertNull sees only
     * new launches.
     */
    private static void assertPrompted(Application app) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppReviewDialog.class.getName(), started.getComponent().getClassName());
    }
}
