package com.sydato.android.app;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import com.squareup.picasso.Picasso;
import com.sydato.android.app.activity.minapp.Compatibility;
import com.sydato.android.billing.BillingSessionState;
import com.sydato.android.controller.analytics.DataStorePreferenceAPIImplKt;
import com.sydato.android.home.feed.HomeFeedAdapter;
import com.sydato.persistence.GuideSessionManager;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.standin.BackendStandIn;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's application as each test starts it. A device creates the application once per
 * process, but Robolectric creates one per test in the same JVM and keeps static state, so the
 * default event bus, the image loader, the compatibility client (built for the backend of the
 * first check), the billing key (given by the previous test's backend), the guide set (which
 * follows the previous event bus), the home feeds (loaded from the previous backend), the
 * session tracker (which reports to the previous app) and the analytics properties' store (kept
 * in the first app's files) that the previous test's app made are cleared first. The backend stand-in
 * starts before the application does, so every API the app builds at start talks to it.
 */
public class TestGuidebookApplication extends GuidebookApplication {

    @Override
    public void onCreate() {
        clear(EventBus.class, "defaultInstance");
        clear(Picasso.class, "singleton");
        clear(Compatibility.class, "api");
        clear(BillingSessionState.class, "sessionState");
        clear(GuideSet.class, "allGuides");
        clear(GuideSessionManager.class, "instance");
        ((Map<?, ?>) get(HomeFeedAdapter.class, "CACHE", null)).clear();
        Object analyticsStore = get(DataStorePreferenceAPIImplKt.class, "analyticsProperties$delegate", null);
        set(analyticsStore.getClass(), "INSTANCE", analyticsStore, null);
        try {
            BackendStandIn.startBeforeApp(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /** The value of the field of the object (null for a static field). */
    private static Object get(Class<?> owner, String name, Object of) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> owner, String name, Object of, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(of, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> owner, String staticField) {
        set(owner, staticField, null, null);
    }
}
