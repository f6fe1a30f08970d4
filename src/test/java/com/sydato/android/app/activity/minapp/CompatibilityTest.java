package com.sydato.android.app.activity.minapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.sydato.standin.BackendStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch check: only the backend's 400 marks the app incompatible, with the backend's message. */
@RunWith(RobolectricTestRunner.class)
public class CompatibilityTest {

    @Test
    public void onlyA400MakesTheAppIncompatible() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (BackendStandIn backend = BackendStandIn.start()) {
            assertTrue(Compatibility.getCompatibility(app).isCompatible);

            backend.app.setIncompatibleMessage("Please update the app");
            Compatibility compatibility = Compatibility.getCompatibility(app);
            assertFalse(compatibility.isCompatible);
            assertEquals("Please update the app", compatibility.message);
        }
        // With no backend answering at all, the app still counts as compatible.
        assertTrue(Compatibility.getCompatibility(app).isCompatible);
    }
}
