package com.sydato.android.app;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.squareup.picasso.Picasso;
import com.sydato.android.app.activity.minapp.Compatibility;
import com.sydato.android.billing.BillingSessionState;
import com.sydato.android.controller.FcmPush;
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.rest.rest.GuideCallAdapterFactory;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.lazy.ScopedLazy;
import com.sydato.standin.BackendStandIn;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's application as each test starts it. A device creates the application once per
 * process, but Robolectric creates one per test in the same JVM and keeps static state, so the
 * default event bus, the image loader, the compatibility client (built for the backend of the
 * first check), the billing key (given by the previous test's backend), the guide set (which
 * follows the previous event bus), the push channels last sent (to the previous test's backend),
 * the guides whose revoked-permission dialog was shown, the permission managers told of refused
 * requests (each following the previous test's screens), the guides' persistence objects (on the
 * previous test's guide databases, with the previous user's admin state) and the analytics
 * properties store (kept in the first test's files) that the previous test's app made are cleared
 * first. The backend stand-in starts before the application does, so every API the app builds at
 * start talks to it.
 */
public class TestGuidebookApplication extends GuidebookApplication {

    @Override
    public void onCreate() {
        clear(EventBus.class, "defaultInstance");
        clear(Picasso.class, "singleton");
        clear(Compatibility.class, "api");
        clear(BillingSessionState.class, "sessionState");
        clear(GuideSet.class, "allGuides");
        clear(FcmPush.class, "lastSentChannels");
        try {
            Field store = Class.forName("com.sydato.android.controller.analytics.DataStorePreferenceAPIImplKt")
                    .getDeclaredField("analyticsProperties$delegate");
            store.setAccessible(true);
            clear(store.get(null), "INSTANCE");
            Field revokedShown = GuidePermissionRevokedDialogBuilder.class.getDeclaredField("shownMap");
            revokedShown.setAccessible(true);
            ((Map<?, ?>) revokedShown.get(null)).clear();
            Field forbiddenListeners = GuideCallAdapterFactory.class.getDeclaredField("listeners");
            forbiddenListeners.setAccessible(true);
            ((List<?>) forbiddenListeners.get(RetrofitProvider.guideInterceptor)).clear();
            Field guideScoped = Persistence.class.getDeclaredField("GUIDE_SCOPED");
            guideScoped.setAccessible(true);
            for (ScopedLazy<?, ?> lazy : new ArrayList<>((List<ScopedLazy<?, ?>>) guideScoped.get(null))) {
                lazy.clear();
            }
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
