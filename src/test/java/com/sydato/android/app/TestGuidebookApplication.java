package com.sydato.android.app;

import java.io.IOException;
import java.lang.reflect.Field;

import com.squareup.picasso.Picasso;
import com.sydato.android.app.activity.minapp.Compatibility;
import com.sydato.android.billing.BillingSessionState;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.sync.AdHocScheduleItemAsyncEdge;
import com.sydato.persistence.sync.MyScheduleItemAsyncEdge;
import com.sydato.standin.BackendStandIn;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's application as each test starts it. A device creates the application once per
 * process, but Robolectric creates one per test in the same JVM and keeps static state, so the
 * default event bus, the image loader, the compatibility client (built for the backend of the
 * first check), the billing key (given by the previous test's backend), the guide set (which
 * follows the previous event bus) and the analytics properties store (kept in the first test's
 * files) that the previous test's app made are cleared first. The backend stand-in starts before
 * the application does, so every API the app builds at start talks to it.
 * The schedule sync edges, which keep the first app's context and session, are cleared too.
 */
public class TestGuidebookApplication extends GuidebookApplication {

    @Override
    public void onCreate() {
        clear(EventBus.class, "defaultInstance");
        clear(Picasso.class, "singleton");
        clear(Compatibility.class, "api");
        clear(BillingSessionState.class, "sessionState");
        clear(GuideSet.class, "allGuides");
        clear(MyScheduleItemAsyncEdge.class, "instance");
        clear(AdHocScheduleItemAsyncEdge.class, "instance");
        try {
            Field store = Class.forName("com.sydato.android.controller.analytics.DataStorePreferenceAPIImplKt")
                    .getDeclaredField("analyticsProperties$delegate");
            store.setAccessible(true);
            clear(store.get(null), "INSTANCE");
            BackendStandIn.startBeforeApp(this);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void clear(Class<?> owner, String staticField) {
        clear(owner, null, staticField);
    }

    private static void clear(Object owner, String field) {
        clear(owner.getClass(), owner, field);
    }

    private static void clear(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
