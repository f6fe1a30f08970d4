/*
 * Application class that sets up the process at start-up and reacts to app-wide events. onCreate
 * installs a quiet default EventBus and runs Hilt injection and the tracking setup through
 * super.onCreate. It then initialises styling, the shared Resources, billing and lifecycle
 * callbacks, and registers itself on the bus. The static fields are process-wide state:
 * BILLING_MANAGER is used when a guide session starts, and wasInBackground is raised by the
 * trim-memory callback. Bus events re-broadcast guide access revocation as an intent and report
 * space changes to analytics.
 */
package com.sydato.android.app;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.appReview.persistence.AppReviewRequestManager;
import com.sydato.android.attendance.event.GuideAccessRevokedEvent;
import com.sydato.android.attendance.util.GuideAccessRevokedIntent;
import com.sydato.android.billing.BillingManager;
import com.sydato.android.spaces.SpaceTrackerEventBuilder;
import com.sydato.android.util.AppStateUtil;
import com.sydato.common.chameleon.ChameleonStyleGraph;
import com.sydato.common.chameleon.core.DefaultResourceFetcher;
import com.sydato.persistence.TrackedSession;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.persistence.util.GlobalsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuidebookApplication extends Hilt_GuidebookApplication {

    /**
     * Only onTrimMemory acts. Levels at or above TRIM_MEMORY_UI_HIDDEN mean the app's UI is no
     * longer visible, so the flag is set; nothing in this class clears it.
     */
    private ComponentCallbacks2 backgroundCallback = new ComponentCallbacks2() {
        @Override
        public void onConfigurationChanged(@NonNull Configuration newConfig) {

        }

        @Override
        public void onLowMemory() {

        }

        @Override
        public void onTrimMemory(int level) {
            if(level >= TRIM_MEMORY_UI_HIDDEN) {
                wasInBackground = true;
            }
        }
    };

    public static BillingManager BILLING_MANAGER;

    public static boolean wasInBackground;
    public static Resources RESOURCES;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppStateUtil.onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        // The default bus must be installed before anything calls EventBus.getDefault(), including
        // superclass setup and the register call below. EventBus rejects installDefaultEventBus
        // once a default instance exists.
        EventBus.builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .installDefaultEventBus();
        super.onCreate();
        ChameleonStyleGraph.init(new DefaultResourceFetcher(this));
        RESOURCES = getResources();
        AppStateUtil.onAppCreate(this);
        EventBus.getDefault().register(this);
        // BILLING_MANAGER is set here because onSessionStarted calls it for guide sessions.
        BILLING_MANAGER = new BillingManager(this);
        BILLING_MANAGER.onAppStart();
        registerActivityLifecycleCallbacks(new GuideActivityLifecycleCallbacks());
        registerComponentCallbacks(backgroundCallback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideAccessRevokedEvent event) {
        sendBroadcast(new GuideAccessRevokedIntent(event.getGuideId()));
    }

    @Override
    public void onSessionStarted(TrackedSession session) {
        super.onSessionStarted(session);
        // Billing hears about a guide session only when a current guide with a product identifier
        // exists; the current space's uid goes with it.
        if (session.getUuid().equals("GuideSession")) {
            String productIdentifier = GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : null;
            if (productIdentifier != null) {
                BILLING_MANAGER.onSessionStart(productIdentifier, SpacesManager.get().getCurrentSpace().getUid());
            }
        }
        if( session.getUuid().equals("AppSession") ) {
            // new Handler() binds to the calling thread's looper. The review manager logs 45 *
            // 1000 = 45000 ms after the app session starts, whether or not the session has ended
            // by then.
            new Handler().postDelayed(() -> AppReviewRequestManager.get().logSessionDurationReached(getApplicationContext()), 45 * 1000);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Removes the bus subscriptions made in onCreate. Android calls onTerminate only in
        // emulated process environments, not on production devices.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent event) {
        // The space uid is registered as a persistent property first, so the SpaceAccess event
        // tracked next, and later events, carry it.
        AnalyticsTrackerUtil.registerPersistentProperty("space_uid", SpacesManager.get().getCurrentSpace().getUid());
        AnalyticsTrackerUtil.trackEvent(new SpaceTrackerEventBuilder(SpacesManager.get().getCurrentSpace(), "SpaceAccess").build());
    }
}
