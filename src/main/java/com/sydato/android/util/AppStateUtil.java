/*
 * Sets up the app's process-wide singletons at startup and keeps them in step as the user signs
 * in, signs out or loses their token, and as guides are opened and closed. onAppCreate has to run
 * first, from the Application's creation, because it installs the session state, routers, network
 * providers, spaces manager, permission manager and other singletons that every later method here
 * reaches through static getters. The AppInfo, AuthHandler, RequestSigner and CurrentGuideProvider
 * objects built here go to the networking layer, and most of their methods read shared state each
 * time they are called rather than copying it once. The sign-in, sign-out and token-expiry
 * handlers swap the stored JWT, rebuild the auth handler, reset user-scoped data and analytics
 * properties, then post EventBus events so screens refresh. onGuideOpen and onGuideClosed keep the
 * current guide in GlobalsUtil and in the analytics properties.
 */
package com.sydato.android.util;

import org.greenrobot.eventbus.EventBus;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.sydato.analytics.AnalyticsTrackerFactory;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.admin.AdminActivity;
import com.sydato.android.admin.ui.AdminFragmentProvider;
import com.sydato.android.app.KinesisActivityLifecycleCallbacks;
import com.sydato.android.app.activity.FeedActivity;
import com.sydato.android.app.activity.GoogleMapsActivity;
import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.app.activity.NotesActivity;
import com.sydato.android.app.activity.PoisActivity;
import com.sydato.android.app.activity.RssActivity;
import com.sydato.android.app.activity.TodoActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardFragmentProvider;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardHomeActivity;
import com.sydato.android.app.activity.tour.TourActivity;
import com.sydato.android.app.activity.tour.TourFragmentProvider;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.appReview.persistence.AppReviewDataPersister;
import com.sydato.android.appReview.persistence.AppReviewRequestManager;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.billing.BillingKey;
import com.sydato.android.billing.BillingPingSigner;
import com.sydato.android.billing.BillingSessionState;
import com.sydato.android.controller.AlbumProvider;
import com.sydato.android.controller.EventProvider;
import com.sydato.android.controller.FcmPush;
import com.sydato.android.controller.FeedProvider;
import com.sydato.android.controller.GoogleMapsProvider;
import com.sydato.android.controller.InboxProvider;
import com.sydato.android.controller.LeaderboardProvider;
import com.sydato.android.controller.MapProvider;
import com.sydato.android.controller.NotesProvider;
import com.sydato.android.controller.PoiProvider;
import com.sydato.android.controller.PoisProvider;
import com.sydato.android.controller.RssProvider;
import com.sydato.android.controller.TodoProvider;
import com.sydato.android.controller.WebProvider;
import com.sydato.android.controller.analytics.KinesisTracker;
import com.sydato.android.controller.urilauncher.AppLauncherProvider;
import com.sydato.android.feature.inbox.view.InboxActivity;
import com.sydato.android.feature.photos.album.AlbumActivity;
import com.sydato.android.leaderboard.LeaderboardActivity;
import com.sydato.android.messaging.event.UpdateToolbarUserViewEvent;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.LogoutUser;
import com.sydato.android.schedule.ScheduleFeatureModule;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder;
import com.sydato.android.spaces.AssetsDefaultThemeProvider;
import com.sydato.android.spaces.DefaultSpace;
import com.sydato.android.spaces.GuidebookSessionStateHelper;
import com.sydato.android.spaces.SpaceTrackerEventBuilder;
import com.sydato.android.sync.LikeSync;
import com.sydato.attendees.AttendeesActivity;
import com.sydato.attendees.AttendeesFragmentProvider;
import com.sydato.attendees.CurrentUserPublicVisibilityEvents;
import com.sydato.attendees.cache.AttendeeCache;
import com.sydato.attendees.checkin.UpdatePublicVisibilityRequest;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.chat.chatmanager.SharedPreferencesChatManagerPersister;
import com.sydato.chat.conversation.TwilioMediaRequestHandler;
import com.sydato.chat.util.ChatApi;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.common.presenter_utils.AndroidHandler;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.experiments.ExperimentsCacheManager;
import com.sydato.experiments.SharedPrefsExperimentsPersister;
import com.sydato.models.Attendee;
import com.sydato.models.ErrorResponse;
import com.sydato.models.GBPermission;
import com.sydato.models.Image;
import com.sydato.models.User;
import com.sydato.module_common.FeatureModule;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.permissions.DaoPermissionPersister;
import com.sydato.permissions.PermissionApi;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.FastDateTimeZoneProvider;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuideToSpaceRelationDao;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.Push;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.SpaceDao;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.cache.PaperCache;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guide.updater.UpdateApi;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.Utils;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.updatemanager.UpdateManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.persistence.util.TodoUtil;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.ApiUtils;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.BuilderInterceptor;
import com.sydato.rest.rest.GuideCallAdapterFactory;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.rxdownloader.RxDownloader;
import com.sydato.survey.SurveyActivity;
import com.sydato.survey.SurveyProvider;
import com.sydato.ui.theme.ThemeManager;
import com.sydato.util.CrashlyticsUtil;
import com.sydato.util.DateProvider;
import com.sydato.util.LocaleUtil;
import com.sydato.util.NotificationChannelManager;
import com.sydato.util.SharedPreferencesUtil;
import com.sydato.util.Util;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.sydato.util.router.FragmentResolver;
import com.sydato.util.router.UriLauncher;
import com.instacart.library.truetime.TrueTime;
import com.squareup.picasso.Picasso;

import net.danlew.android.joda.JodaTimeAndroid;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppStateUtil {

    /**
     * Returns false whatever the context is, so it never forces the first-launch path;
     * isFirstLaunch ORs it in, so returning true here would make every launch count as the first.
     */
    public static boolean isAlwaysFirstLaunch(final Context context) {
        return false;
    }

    /**
     * Reads the flag and also records the launch, so repeated calls differ: with the flag false
     * the result is true and the flag is written true, and a second call then reads true and
     * returns false. Callers should call this once per launch and keep the result.
     */
    public static boolean isFirstLaunch(final Context context) {
        boolean didFirstLaunch = SharedPreferencesUtil.getBooleanPreference(context, "app_not_first_launch");
        boolean alwaysFirstLaunch = isAlwaysFirstLaunch(context);

        boolean isFirstLaunch = !didFirstLaunch || alwaysFirstLaunch;

        // The flag is written only when it is still false, so later launches make no preference
        // write here.
        if (!didFirstLaunch) {
            SharedPreferencesUtil.setPreference(context, "app_not_first_launch", true, SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
        }

        return isFirstLaunch;
    }

    public static void onAppCreate(final Application application) {
        CrashLogger.enableCrashReporting(application.getApplicationContext(),false);
        CrashlyticsUtil.setKeyCommitHash(Build.getCommitHash(application));

        JodaTimeAndroid.init(application);

        FastDateTimeZoneProvider.initialize();

        SessionState.setInstance(application);
        initRouters(application);

        PaperCache.initPaper(application);

        Persistence.setApplication(application);
        Persistence.setSessionState(BaseSessionState.getInstance());
        Persistence.setCurrentUserProvider(new GlobalsUtilCurrentUserProvider());

        // The builder chain sets a shared-preferences cache, a 3000 ms connection timeout and the
        // NTP host.
        TrueTime.build().withSharedPreferencesCache(application).withConnectionTimeout(3000).withNtpHost("time.google.com");

        // SpacesManager gets its file, database and current-space persisters, a default theme
        // source and a session-state helper; all later SpacesManager.get() calls in this class
        // rely on this having run.
        SpacesManager.init(new AndroidSpaceFilePersister(application),
                new DaoSpaceDbPersister(application),
                new SharedPrefsCurrentSpacePersister(application),
                new AssetsDefaultThemeProvider(application),
                new GuidebookSessionStateHelper());

        // The four create* helpers below supply the callback objects RetrofitProvider consults
        // when building requests.
        RetrofitProvider.setDefaultGson(GBGsonBuilder.build());
        RetrofitProvider.setAppInfo(createAppInfo(application));
        RetrofitProvider.setAuthHandler(createAuthHandler(application));
        RetrofitProvider.setSigner(createRequestSigner(application));
        RetrofitProvider.setCurrentGuideProvider(createCurrentGuideProvider());
        RetrofitProvider.setHandler(new AndroidHandler());

        // Reads RetrofitProvider.getGson() only after setDefaultGson has run above.
        ApiUtil.init(RetrofitProvider.getGson());

        // createAuthHandler and createAppInfo are called again, so ApiUtils holds its own
        // instances; they read the same shared state, except isLoginEnabled, which each handler
        // captures when it is built.
        ApiUtils.init(application, createAuthHandler(application), createAppInfo(application));

        // One tracker instance serves both as the global analytics tracker and as the target of
        // the activity lifecycle callbacks.
        KinesisTracker tracker = new KinesisTracker(application);
        AnalyticsTrackerFactory.getInstance().setTracker(tracker);
        application.registerActivityLifecycleCallbacks(new KinesisActivityLifecycleCallbacks(tracker));

        AnalyticsTrackerUtil.setDeviceIdProperty(application);
        initDefaultSpace(application);
        ExperimentsCacheManager.initialize(new SharedPrefsExperimentsPersister(application));
        AppReviewRequestManager.initialize(new DateProvider(), new AppReviewDataPersister(application));
        GuidebookDatabase.initialize(application);
        GuideSet.initialize(application, BaseSessionState.getInstance(), EventAlertAlarm.class);
        TodoUtil.createTodoListIfNull(application, BaseSessionState.getInstance(), false);
        ScheduleUtil.initialize(application);
        Utils.migrateToSyncDb(application, BaseSessionState.getInstance(), EventAlertAlarm.class);
        LocaleUtil.setLocaleFromPref(application);
        GlobalsUtil.reset();

        // A host value h becomes "h/" here; the trailing '/' gives the form Retrofit expects of a
        // base URL. ChatManager's API on the next line is built only after both defaults are set.
        RetrofitProvider.BASE_URL_DEFAULT = Settings.getAPIHost(application) + '/';
        RetrofitProvider.MARIE_URL_DEFAULT = Settings.getMetricsHost(application) + '/';

        ChatManager.INSTANCE.init(application, RetrofitProvider.newBuilderApi(ChatApi.class), new SharedPreferencesChatManagerPersister(application));
        // Runs before setAnalyticsSuperProperties, which reads GlobalsUtil.CURRENT_USER.
        AccountUtil.loadCurrentUserFromCache(application);

        NotificationChannelManager.Companion.initialize(application);
        // The push implementation has to be set before Push.get() is used on the next lines.
        Push.setPushImplementation(new FcmPush(application));
        Push.get().initialize(application);
        Push.get().refresh();
        // Likes are synced at startup only when AccountUtil.getJwtForGbst returns false.
        if(!AccountUtil.getJwtForGbst(application)){
            LikeSync.syncLikes(application);
        }
        // Sets attendee_alert_banner_shown back to false on each app creation, as sign-in,
        // sign-out and token expiry also do.
        resetAttendeeAlertBannerShown(application);

        Util.setMaxTextureSize(application);

        setAnalyticsSuperProperties(application);

        RxDownloader.init(io.reactivex.schedulers.Schedulers.io(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), 5);

        // Runs after GuidebookDatabase.initialize and after initDefaultSpace, which adds the space
        // with R.string.space_uid when it is missing; that is the space this method looks up.
        updateGuideSpaceRelations(application);

        ThemeManager.loadLastTheme();

        GuideAccessManager.get().onAppOpened();
        RegisterUserManager.onAppStart(application);

        application.registerActivityLifecycleCallbacks(new AppInForegroundCallbacks());

        // The permission API is built after the RetrofitProvider setup and base URL above.
        PermissionManager.init(new DaoPermissionPersister(application),
                new GlobalsUtilCurrentUserProvider(),
                new SpacesManagerCurrentSpaceProvider(SpacesManager.get()),
                RetrofitProvider.newBuilderApi(PermissionApi.class));

        UpdateManager.init(RetrofitProvider.newBuilderApi(UpdateApi.class));

        // Makes PermissionManager hear about requests the guide interceptor sees as forbidden, so
        // it needs the init call above to have run first.
        RetrofitProvider.guideInterceptor.addOnForbiddenRequestListener(PermissionManager.getInstance());

        // Reacts only to a grant of GUIDE_VERIFY_ATTENDEE; revocations and other permissions pass
        // through without action here.
        PermissionManager.getInstance().addGlobalPermissionListener(new PermissionManager.GlobalPermissionListener() {
            @Override
            public void onPermissionChanged(GBPermission permission, boolean granted, String productIdentifier) {
                if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && granted) {
                    GuidePermissionRevokedDialogBuilder.Companion.permissionGranted(productIdentifier);
                }
            }
        });

        // Opening a guide from GuideActivity sets GlobalsUtil's guide, which CurrentGuideProvider
        // and checkPublicVisibilityForGuide later read; the context argument is ignored.
        GuideActivity.setOnGuideOpenListener((Context context, Guide guide) -> GlobalsUtil.setGuide(guide));

        // Picasso's setSingletonInstance throws IllegalStateException if the singleton already
        // exists, so this has to run before any code calls Picasso's default instance.
        Picasso.setSingletonInstance(
                new Picasso.Builder(application)
                        .addRequestHandler(new TwilioMediaRequestHandler(application))
                        .build()
        );
    }

    /**
     * Each getter resolves its value when called, so a space switch or a settings change is seen
     * on the next request without rebuilding this object.
     */
    private static BuilderInterceptor.AppInfo createAppInfo(final Context context) {
        return new BuilderInterceptor.AppInfo() {
            @Override
            public String getApiRoot() {
                return Settings.getAPIHost(context);
            }


            @Override
            public String getAppId() {
                return context.getString(R.string.app_id);
            }

            @Override
            public String getAppUID() {
                return context.getString(R.string.app_uid);
            }

            @Override
            public String getCurrentSpaceUid() {
                // When there is no current space, the NullPointerException is caught and an empty
                // string is returned instead of failing the request.
                try {
                    return SpacesManager.get().getCurrentSpace().getUid();
                } catch (NullPointerException e) {
                    return "";
                }
            }

            @Override
            public String getGuidebookVersion() {
                // The integer resource is turned into decimal text, so a value of 7 gives "7".
                return Integer.toString(context.getResources().getInteger(R.integer.gb_version));
            }

            @Override
            public String getUUID() {
                return ApiUtils.getUUID(context);
            }

            @Override
            public String getUUIDHash() {
                return ApiUtils.getUUIDHash(context);
            }

            @Override
            public String getUserAgent() {
                return UserAgentUtil.makeUserAgent(context);
            }
        };
    }

    /**
     * isLoginEnabled is read once here and frozen in the handler, while getJwt reads the session
     * state on every call. expireToken routes to onUserTokenExpired with the context captured at
     * creation.
     */
    private static BuilderInterceptor.AuthHandler createAuthHandler(final Context context) {
        final boolean isLoginEnabled = Build.isLoginEnabled(context);
        return new BuilderInterceptor.AuthHandler() {
            @Override
            public String getJwt() {
                return (BaseSessionState.getInstance()).getData();
            }

            @Override
            public boolean isLoginEnabled() {
                return isLoginEnabled;
            }

            @Override
            public void expireToken() {
                onUserTokenExpired(context);
            }
        };
    }

    /**
     * getHash and getSdid fetch the key on every call, so a key stored later is picked up; both
     * use the key without a null check, so callers should check canSign first.
     */
    private static BuilderInterceptor.RequestSigner createRequestSigner(final Context context) {
        return new BuilderInterceptor.RequestSigner() {
            private BillingKey getKey() {
                return BillingSessionState.getInstance(context).getKey();
            }

            @Override
            public boolean canSign() {
                return BillingSessionState.getInstance(context).hasKey();
            }

            @Override
            public String getHash(String body) {
                return BillingPingSigner.sign(body, getKey());
            }

            @Override
            public String getSdid() {
                return BillingSessionState.getInstance(context).getKey().getSDID();
            }
        };
    }

    /**
     * getCurrentProductIdentifier dereferences GlobalsUtil.GUIDE without a check, so it may only
     * be called while hasGuide returns true.
     */
    private static GuideCallAdapterFactory.CurrentGuideProvider createCurrentGuideProvider() {
        return new GuideCallAdapterFactory.CurrentGuideProvider() {
            @Override
            public boolean hasGuide() {
                return GlobalsUtil.GUIDE != null;
            }

            @Override
            public String getCurrentProductIdentifier() {
                return GlobalsUtil.GUIDE.getProductIdentifier();
            }
        };
    }

    /**
     * Each FragmentResolver entry maps an activity class to the provider that builds its fragment;
     * a new screen routed this way needs its own entry here. The UriLauncher provider is installed
     * first.
     */
    private static void initRouters(final Context context) {
        UriLauncher.setLauncherProvider(new AppLauncherProvider());
        FragmentResolver.registerProvider(PoisActivity.class, new PoisProvider());
        FragmentResolver.registerProvider(PoiActivity.class, new PoiProvider());
        FragmentResolver.registerProvider(EventDetailsActivity.class, new EventProvider());
        FragmentResolver.registerProvider(AlbumActivity.class, new AlbumProvider());
        FragmentResolver.registerProvider(RssActivity.class, new RssProvider());
        FragmentResolver.registerProvider(TodoActivity.class, new TodoProvider());
        FragmentResolver.registerProvider(MapActivity.class, new MapProvider());
        FragmentResolver.registerProvider(InboxActivity.class, new InboxProvider());
        FragmentResolver.registerProvider(WebActivity.class, new WebProvider());
        FragmentResolver.registerProvider(NotesActivity.class, new NotesProvider());
        FragmentResolver.registerProvider(GoogleMapsActivity.class, new GoogleMapsProvider());
        FragmentResolver.registerProvider(AttendeesActivity.class, new AttendeesFragmentProvider());
        FragmentResolver.registerProvider(TourActivity.class, new TourFragmentProvider());
        FragmentResolver.registerProvider(MenuItemCardHomeActivity.class, new MenuItemCardFragmentProvider());
        FragmentResolver.registerProvider(FeedActivity.class, new FeedProvider());

        FragmentResolver.registerProvider(AdminActivity.class, new AdminFragmentProvider());

        final SurveyProvider surveyProvider = new SurveyProvider();
        FragmentResolver.registerProvider(SurveyActivity.class, surveyProvider);

        FragmentResolver.registerProvider(LeaderboardActivity.class, new LeaderboardProvider());

        registerFeatureModule(new ScheduleFeatureModule());
    }

    /**
     * Lets a feature module supply both the class it is keyed under and its provider, so this
     * class needs no knowledge of the module's screens.
     */
    private static void registerFeatureModule(FeatureModule featureModule) {
        FragmentResolver.registerProvider(featureModule.getFragmentProviderClass(), featureModule.createFragmentProvider());
    }

    /**
     * Decodes the drawable, asks SpacesManager for a file path sized from the bitmap's width and
     * height, creates the parent directories and file if missing, then writes it as PNG. Any
     * failure comes back as a RuntimeException, which from onAppCreate stops app creation.
     */
    private static void saveSpaceImage(Context context, String spaceUid, String imageName,
                                       @DrawableRes int iconResId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconResId);
        File file = SpacesManager.get().getFileForImage(spaceUid, imageName, new Image(bitmap.getWidth(), bitmap.getHeight(), ""));
        try {

            // created starts true so an existing file is reused; opening a FileOutputStream on it
            // truncates the old contents before the new image is written.
            boolean created = true;
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                created = file.createNewFile();
            }

            if (!created) throw new RuntimeException("Not enough space!");

            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 is ignored by the compressor.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

        } catch (IOException e) {
            throw new RuntimeException("Not enough space!");
        }
    }

    /**
     * Returns at once when a space with R.string.space_uid already exists, so the rest runs only
     * on a launch where that space is missing. The space is added before its icon is saved and
     * becomes the current space at the end.
     */
    private static void initDefaultSpace(Context context) {
        if (SpacesManager.get().spaceExists(context.getString(R.string.space_uid))) return;
        DefaultSpace defaultSpace = new DefaultSpace(context);
        SpacesManager.get().add(defaultSpace);
        saveSpaceImage(context, defaultSpace.getUid(), "image", R.drawable.app_home_icon);
        SpacesManager.get().add(defaultSpace);
        SpacesManager.get().setCurrentSpace(defaultSpace.getUid());

        // The SpaceDownload event with did_complete true is sent only when Build.isNormal returns
        // false for this build.
        if (!Build.isNormal(context)) {
            AnalyticsTrackerUtil.trackEvent(
                    new SpaceTrackerEventBuilder(defaultSpace, "SpaceDownload")
                            .addProperty("did_complete", true)
                            .build()
            );
        }
    }

    /**
     * The device id, minimum app version and app id properties are always set; the user id and
     * gender properties are added only when the session reports a login and a current user is
     * loaded.
     */
    private static void setAnalyticsSuperProperties(Context context) {
        AnalyticsTrackerUtil.setDeviceIdProperty(context);
        AnalyticsTrackerUtil.setMinAppVersionProperty(context);
        AnalyticsTrackerUtil.setAppIdProperty(context);

        if (context != null && (BaseSessionState.getInstance()).isUserLoggedIn()) {
            if (GlobalsUtil.CURRENT_USER != null) {
                AnalyticsTrackerUtil.registerPersistentProperty("guide_user_id", GlobalsUtil.CURRENT_USER.getLegacyUserId());
                AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender", AccountUtil.getGenderTrackingValue(GlobalsUtil.CURRENT_USER.getGender()));
            }
        }
    }

    /**
     * String.valueOf turns the guide id into text, so a guide id of 1234 is registered as "1234".
     */
    private static void registerGuideProperty(final Guide currentGuide) {
        AnalyticsTrackerUtil.registerPersistentPropertyOnce("guide_id", String.valueOf(currentGuide.getGuideId()));
    }

    /**
     * Drops guide_id so events sent after the guide closes carry no guide id.
     */
    private static void unregisterGuideProperty() {
        AnalyticsTrackerUtil.unregisterPersistentProperty("guide_id");
    }

    /**
     * A null response is ignored and no session change happens.
     */
    public static void onUserSignedIn(UserSignInResponse.Data data, Context context) {
        if (data != null) {
            AppStateUtil.onUserSignedIn(data.getJwt(), data.getUser(), context);
        }
    }

    /**
     * The JWT is stored before the auth handler is rebuilt, so ApiUtils picks up the new token;
     * the handler uses the application instance, so a later expireToken gets the app context. A
     * null user still stores the token but skips every user-scoped step, and a null context does
     * nothing at all.
     */
    public static void onUserSignedIn(String jwt, User user, Context context) {
        if (context != null) {
            (BaseSessionState.getInstance()).setData(jwt);
            ApiUtils.updateAuthToken(context, createAuthHandler(BaseGuidebookApplication.INSTANCE));

            if(user != null) {
                AccountUtil.setCurrentUser(context, user);
                TodoUtil.createTodoListIfNull(context, BaseSessionState.getInstance(), false);

                AnalyticsTrackerUtil.registerPersistentProperty("guide_user_id", user.getLegacyUserId());
                AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender", AccountUtil.getGenderTrackingValue(user.getGender()));

                // Chat login, account sync and push refresh run after setCurrentUser, so each of
                // them sees the new user.
                ChatManager.INSTANCE.login(context, null);
                AccountUtil.sync(context);
                Push.get().refresh();
                resetAttendeeAlertBannerShown(context);
                // Uses GlobalsUtil.GUIDE_ID, and the check below does nothing unless that id is
                // above zero.
                checkPublicVisibilityForGuide(context, GlobalsUtil.GUIDE_ID);

                LikeSync.syncLikes(context);
                ScheduleUtil.updateAdHocScheduleItems(context);

                RegisterUserManager.get().registerUserIfNeeded(GlobalsUtil.GUIDE);
                PermissionManager.getInstance().onCurrentUserChanged(GlobalsUtil.GUIDE);

                // Events are posted last so subscribers read the fully updated user, schedule and
                // permission state.
                EventBus.getDefault().post(new CurrentUserUpdatedEvent());
                EventBus.getDefault().post(new MyScheduleUpdateEvent());
            }
        }

    }

    /**
     * Pending queued requests are dropped first, so none of them runs after the token is cleared.
     * The rest clears the user and JWT, rebuilds the auth handler, wipes attendee, visibility and
     * sync data, cancels schedule alarms, and logs out of chat.
     */
    public static void onUserSignedOut(Context context) {
        ((com.sydato.rest.requestqueue.RequestQueue) RequestQueue.getInstance()).clear();
        LogoutUser.logout(context);
        AccountUtil.setCurrentUser(context, null);
        (BaseSessionState.getInstance()).clearData();
        ApiUtils.updateAuthToken(context, createAuthHandler(BaseGuidebookApplication.INSTANCE));
        RegisterUserManager.get().clearAllAttendeeData();
        CurrentUserPublicVisibilityEvents.getInstance().clearData();
        AccountUtil.clearSyncData(context);
        ScheduleUtil.cancelAllAlarms(context);
        TodoUtil.createTodoListIfNull(context, BaseSessionState.getInstance(), false);
        AnalyticsTrackerUtil.unregisterPersistentProperty("guide_user_id");
        // The user id property is removed, but gender is set to "unknown" rather than removed, so
        // later events still carry that property.
        AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender", "unknown");
        ChatManager.INSTANCE.logout();
        Push.get().refresh();
        CurrentUserPublicVisibilityEvents.getInstance().clearData();
        resetAttendeeAlertBannerShown(context);
        PermissionManager.getInstance().onCurrentUserChanged(GlobalsUtil.GUIDE);

        EventBus.getDefault().post(new CurrentUserUpdatedEvent());
        EventBus.getDefault().post(new UpdateToolbarUserViewEvent());
        EventBus.getDefault().post(new MyScheduleUpdateEvent());
    }

    /**
     * Mirrors onUserSignedOut for a token the server no longer accepts, but makes no
     * LogoutUser.logout call and does not clear RegisterUserManager's attendee data; all other
     * state is cleared locally. The AuthHandler's expireToken lands here.
     */
    public static void onUserTokenExpired(Context context) {
        ((com.sydato.rest.requestqueue.RequestQueue) RequestQueue.getInstance()).clear();
        (BaseSessionState.getInstance()).clearData();
        ApiUtils.updateAuthToken(context, createAuthHandler(BaseGuidebookApplication.INSTANCE));
        AccountUtil.setCurrentUser(context, null);
        CurrentUserPublicVisibilityEvents.getInstance().clearData();
        AccountUtil.clearSyncData(context);
        ScheduleUtil.cancelAllAlarms(context);
        TodoUtil.createTodoListIfNull(context, BaseSessionState.getInstance(), false);
        AnalyticsTrackerUtil.unregisterPersistentProperty("guide_user_id");
        AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender", "unknown");
        ChatManager.INSTANCE.logout();
        Push.get().refresh();
        CurrentUserPublicVisibilityEvents.getInstance().clearData();
        resetAttendeeAlertBannerShown(context);
        PermissionManager.getInstance().onCurrentUserChanged(GlobalsUtil.GUIDE);

        EventBus.getDefault().post(new CurrentUserUpdatedEvent());
        EventBus.getDefault().post(new UpdateToolbarUserViewEvent());
        EventBus.getDefault().post(new MyScheduleUpdateEvent());
    }

    /**
     * Runs only for a positive guide id, a non-null context and a logged-in session; the id is
     * narrowed to int for the request.
     */
    public static void checkPublicVisibilityForGuide(final Context context, final long guideId) {
        if (guideId > 0 && context != null && (BaseSessionState.getInstance()).isUserLoggedIn()) {
            ((com.sydato.rest.requestqueue.RequestQueue) RequestQueue.getInstance()).queue(new UpdatePublicVisibilityRequest.GetPublicVisibility(context, (int) guideId) {
                @Override
                public void onSuccess(Attendee attendee) {
                    super.onSuccess(attendee);
                    // On success the attendee's checked-in flag becomes the visibility for
                    // guideId; a null attendee leaves it as it was.
                    if(attendee != null) {
                        CurrentUserPublicVisibilityEvents.getInstance().setPublicVisibility(guideId, attendee.isCheckedIn());
                    }
                }

                @Override
                public void onError(ErrorResponse response) {
                    super.onError(response);
                    // On error it falls back to the attendee cache of the guide in
                    // GlobalsUtil.GUIDE: if the current user is cached there, visibility is set to
                    // true, and otherwise it is left unchanged.
                    if(GlobalsUtil.CURRENT_USER != null && GlobalsUtil.GUIDE != null && !TextUtils.isEmpty(GlobalsUtil.GUIDE.getProductIdentifier())) {
                        if (GlobalsUtil.CURRENT_USER != null) {
                            GlobalsUtil.CURRENT_USER.getLegacyUserId();
                        }
                        if(new AttendeeCache(context, GlobalsUtil.GUIDE.getProductIdentifier()).getAttendee(GlobalsUtil.CURRENT_USER.getId()) != null) {
                            CurrentUserPublicVisibilityEvents.getInstance().setPublicVisibility(guideId, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Null-safe overload: a null guide skips the check entirely.
     */
    private static void checkPublicVisibilityForGuide(final Context context, Guide guide) {
        if(guide != null) {
            checkPublicVisibilityForGuide(context, guide.getGuideId());
        }
    }

    /**
     * Re-applies the saved locale on every configuration change; the new configuration itself is
     * not read.
     */
    public static void onAppConfigurationChanged(Context context, Configuration newConfiguration) {
        LocaleUtil.setLocaleFromPref(context);
    }

    private static void resetAttendeeAlertBannerShown(Context context) {
        SharedPreferencesUtil.setPreference(context, "attendee_alert_banner_shown", false, SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
    }

    /**
     * Each guide bundle directory's name is used as its product identifier; a relation to the app
     * space is inserted only when none exists yet, so reruns on later launches add nothing.
     * greenDAO's unique() expects at most one space with that uid.
     */
    private static void updateGuideSpaceRelations(Context context) {
        DaoSession session = (new GuidebookDatabase(context)).newAppSession();

        org.greenrobot.greendao.AbstractDao guideToSpaceRelationDao = session.getGuideToSpaceRelationDao();
        org.greenrobot.greendao.AbstractDao spaceDao = session.getSpaceDao();

        String appUid = context.getString(R.string.space_uid);
        Space appSpace = (Space) spaceDao.queryBuilder().where(SpaceDao.Properties.Uid.eq(appUid)).unique();

        for (File guideDirectory: GuideBundle.getGuideBundleDirectories(context)) {
            long relationsForGuide = guideToSpaceRelationDao.queryBuilder()
                    .where(GuideToSpaceRelationDao.Properties.ProductIdentifier.eq(guideDirectory.getName())).count();

            if(relationsForGuide == 0) {
                GuideToSpaceRelation gtsRelation = new GuideToSpaceRelation();
                gtsRelation.setProductIdentifier(guideDirectory.getName());
                gtsRelation.addSpace(appSpace);
                guideToSpaceRelationDao.insert(gtsRelation);
            }
        }
    }

    /**
     * The guide is set globally first because the later calls and CurrentGuideProvider read
     * GlobalsUtil; the guide_id analytics property is registered last.
     */
    public static void onGuideOpen(Context context, Guide guide) {
        GlobalsUtil.setGuide(guide);
        checkPublicVisibilityForGuide(context, guide);
        RegisterUserManager.get().registerUserIfNeeded(guide);
        GuideAccessManager.get().onGuideOpened(guide);
        GuideUtil.refreshGuideLastOpenDate(context, guide);
        PermissionManager.getInstance().checkPermissions(guide);

        registerGuideProperty(guide);
    }

    /**
     * Only the guide_id analytics property is removed; the guide stored in GlobalsUtil stays set.
     */
    public static void onGuideClosed() {
        unregisterGuideProperty();
    }

}
