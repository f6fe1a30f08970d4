package com.sydato.android.app;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.pay.Pay;
import com.squareup.picasso.Picasso;
import com.sydato.android.app.activity.guide.container.SponsorController;
import com.sydato.android.app.activity.minapp.Compatibility;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.billing.BillingSessionState;
import com.sydato.android.controller.FcmPush;
import com.sydato.android.home.feed.HomeFeedAdapter;
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuideSessionManager;
import com.sydato.persistence.Persistence;
import com.sydato.attendees.CurrentUserPublicVisibilityEvents;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.sync.AdHocScheduleItemAsyncEdge;
import com.sydato.persistence.sync.MyScheduleItemAsyncEdge;
import com.sydato.persistence.updatemanager.UpdateManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.GuideCallAdapterFactory;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.standin.BackendStandIn;
import com.sydato.util.lazy.Lazy;
import com.sydato.util.lazy.ScopedLazy;
import com.twilio.chat.ChatService;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;

/**
 * The app's application as each test starts it. A device creates the application once per
 * process, but Robolectric creates one per test in the same JVM and keeps static state, so the
 * default event bus, the image loader, the compatibility client (built for the backend of the
 * first check), the billing key (given by the previous test's backend), the guide set (which
 * follows the previous event bus), the passes saved to the wallet stand-in, the analytics
 * properties' DataStore (made once per process on the first app's files), Persistence's values,
 * the guides the previous user was listed in, the chat service stand-in with the previous user's
 * chat client, the guide database connections (in the previous app's files), the sponsor
 * rotations, the guide sessions (told to the previous application), the guide access checks (with
 * their API and sign-in state), the update checks (with the previous screens as listeners), the
 * push channels last sent (to the previous test's backend), the guides whose revoked-permission
 * dialog was shown, the permission managers told of refused requests (each following the previous
 * test's screens), the home feeds (loaded from the previous backend) and the snackbar queue (whose
 * shown snackbar's timeout went with the previous test's looper), that the previous test's app
 * made, are cleared first (the default event bus last). The backend stand-in starts before the
 * application does, so every API the app builds at start talks to it.
 * The schedule sync edges, which keep the first app's context and session, and the local
 * broadcast manager, whose handler is on the first test's main looper, are cleared too.
 */
public class TestGuidebookApplication extends GuidebookApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        clear(Picasso.class, "singleton");
        clear(LocalBroadcastManager.class, "mInstance");
        clear(Compatibility.class, "api");
        clear(BillingSessionState.class, "sessionState");
        clear(GuideSet.class, "allGuides");
        clear(FcmPush.class, "lastSentChannels");
        clear(MyScheduleItemAsyncEdge.class, "instance");
        clear(AdHocScheduleItemAsyncEdge.class, "instance");
        clear(Pay.class, "savedPasses");
        clearPersistence();
        clear(ChatService.class, "current");
        clear(ChatManager.class, "client");
        clear(ChatManager.class, "loginUserId");
        clear(CurrentUserPublicVisibilityEvents.class, "ourInstance");
        GlobalsUtil.GUIDES_PUBLIC_VISIBILITY.clear();
        ((Map<?, ?>) get(GuideDatabase.class, "CONNECTIONS")).clear();
        ((Map<?, ?>) get(SponsorController.class, "schedulers")).clear();
        clear(GuideSessionManager.class, "instance");
        clear(GuideAccessManager.class, "INSTANCE");
        clear(GuideAccessManager.class, "loggedIn");
        clear(UpdateManager.class, "instance");
        clear(FcmPush.class, "lastSentChannels");
        try {
            Field feeds = HomeFeedAdapter.class.getDeclaredField("CACHE");
            feeds.setAccessible(true);
            ((Map<?, ?>) feeds.get(null)).clear();
            clear(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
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
            BackendStandIn.startBeforeApp(this);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Last, as work of the previous app may still reach the default bus (its backend just
        // stopped).
        clear(EventBus.class, "defaultInstance");
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * The schedule syncs and the background tasks (AsyncTask's shared pool) the test left under way
     * finish against its own backend and database before the next test starts.
     */
    @Override
    public void afterTest(Method method) {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 10000;
        while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Class<?> edge : List.of(MyScheduleItemAsyncEdge.class, AdHocScheduleItemAsyncEdge.class)) {
            Object instance = get(edge, "instance");
            if (instance != null) {
                try {
                    Field executor = edge.getSuperclass().getDeclaredField("executor");
                    executor.setAccessible(true);
                    ((ExecutorService) executor.get(instance)).shutdown();
                    ((ExecutorService) executor.get(instance)).awaitTermination(10, TimeUnit.SECONDS);
                } catch (ReflectiveOperationException | InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Persistence's app-wide values (the tour preferences, ...) and guide-scoped ones (guide
     * database sessions, ...) and the guide bundles (in the previous application's folders), made by
     * the previous application.
     */
    private static void clearPersistence() {
        try {
            for (Field field : Persistence.class.getFields()) {
                if (Lazy.class.isAssignableFrom(field.getType())) {
                    ((Lazy<?>) field.get(null)).clear();
                }
            }
            Field guideScoped = Persistence.class.getDeclaredField("GUIDE_SCOPED");
            guideScoped.setAccessible(true);
            for (Object lazy : (List<?>) guideScoped.get(null)) {
                ((ScopedLazy<?, ?>) lazy).clear();
            }
            Field bundles = GuideBundleFactory.class.getDeclaredField("BUNDLES");
            bundles.setAccessible(true);
            ((Map<?, ?>) bundles.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Class<?> owner, String staticField) {
        try {
            Field field = owner.getDeclaredField(staticField);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
            field.set(owner, field.getType() == boolean.class ? false : null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
