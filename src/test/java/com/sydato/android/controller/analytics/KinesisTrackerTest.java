/*
 * Drives KinesisTracker directly. A persistent property is registered and waited for in DataStore
 * preferences. An event is then tracked and waited for in the records file on disk, which must
 * hold both the persistent property and the event's own property. A resume then a pause through
 * KinesisActivityLifecycleCallbacks, plus 600 ms of main-looper time, must flush the records so
 * that the file is gone. The helpers read preferences by blocking on a coroutine, read the file
 * leniently and poll the looper.
 */
package com.sydato.android.controller.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.app.KinesisActivityLifecycleCallbacks;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Analytics events are recorded with the persistent properties and flushed when the app leaves the foreground. */
@RunWith(RobolectricTestRunner.class)
public class KinesisTrackerTest {

    @Test
    public void eventsAreRecordedThenFlushedOnBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KinesisTracker tracker = new KinesisTracker(app);
        // The test watches this file under the cache directory: it must exist and hold the event
        // after tracking, and must be gone after the flush.
        File records = new File(app.getCacheDir(), "kinesis_firehose_records/example_production_metrics_ingestion_stream-mobile");

        tracker.registerPersistentProperty("space_uid", "space-1");
        DataStorePreferenceAPIImpl store = new DataStorePreferenceAPIImpl(app);
        // Waits until the property is stored before tracking, so the event can carry it.
        await(() -> "space-1".equals(stored(store).get("space_uid")));
        tracker.trackEvent(new TrackerEventBuilder().setEvent("SpaceAccess").addProperty("screen", "home").build());
        await(() -> records.exists() && read(records).contains("SpaceAccess"));
        String line = read(records);
        assertTrue(line, line.contains("\"space_uid\":\"space-1\"") && line.contains("\"screen\":\"home\""));

        KinesisActivityLifecycleCallbacks callbacks = new KinesisActivityLifecycleCallbacks(tracker);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        callbacks.onActivityResumed(activity);
        callbacks.onActivityPaused(activity);
        // Moves the main looper 600 ms ahead so that work delayed after the pause can run.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        await(() -> !records.exists());
        assertFalse(records.exists());
    }

    private static java.util.Map<String, ?> stored(DataStorePreferenceAPIImpl store) {
        try {
            // Blocks on the suspend function getAllPreferences with runBlocking, passing the
            // continuation through the lambda, so plain Java can read the stored map.
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> store.getAllPreferences(continuation));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(File file) {
        try {
            // A missing or unreadable file reads as empty, so polling conditions stay false until
            // the file appears.
            return new String(Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times with a 25 ms sleep each time, about five seconds, idling the main
        // looper each round. It returns without failing on timeout, so callers assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }
}
