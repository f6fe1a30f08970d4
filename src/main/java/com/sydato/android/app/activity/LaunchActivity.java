/*
 * Acts as the launch screen: it shows a loading layout, runs a compatibility check, then routes to
 * an incompatibility screen, a login screen or the main app. Each onResume rebuilds the
 * offboarding manager and calls initialize, which picks the layout for enterprise and standalone
 * builds and queues a CompatibilityTask unless one is pending. Compatible non-normal builds go
 * through a space update check and optional SSO login, and normal builds through experiment
 * caching; the paths end in startApp, which launches the build, notifies the offboarding manager
 * and closes this screen.
 */
package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.app.activity.minapp.Compatibility;
import com.sydato.android.app.activity.minapp.IncompatibleActivity;
import com.sydato.android.network.Task;
import com.sydato.android.offboarding.DismissOffboardingEvent;
import com.sydato.android.offboarding.OffboardingActivity;
import com.sydato.android.offboarding.OffboardingApi;
import com.sydato.android.offboarding.manager.OffboardingManager;
import com.sydato.android.offboarding.manager.SharedPrefsOffboardingStatePersister;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.common.presenter_utils.DebugLogger;
import com.sydato.experiments.ExperimentsApi;
import com.sydato.experiments.ExperimentsCacheManager;
import com.sydato.module_common.activity.GuidebookActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.update.SpaceUpdateListener;
import com.sydato.persistence.spaces.update.SpaceUpdater;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;
import com.sydato.ui.util.ColorUtil;

import java.util.HashMap;

import me.dm7.barcodescanner.core.DisplayUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First activity to be launched. Displays loading screen until compat request is processed and
 * if app is compatible, it goes to main application. If incompatible, goes to incompatible screen
 */
public class LaunchActivity extends GuidebookActivity implements SpaceUpdateListener, OffboardingManager.Listener {

    /**
     * Request code for the SSO login screen; onActivityResult launches the app only when that
     * request returns RESULT_OK.
     */
    protected static final int LOGIN_REQUEST_CODE = 10;

    /**
     * Static, so it is shared across instances. It stops a second compatibility check from being
     * queued while one is pending, and is cleared in closeActivity, when the task posts its result
     * and when the screen is destroyed (a recreated screen then queues its own check).
     */
    private static boolean isLoading = false;
    /**
     * Set in onResume; the compatibility task and cacheExperiments read it, so they rely on
     * onResume having run.
     */
    private Context context;
    /**
     * Built in the constructor with this activity as its listener, so its results arrive in
     * onSpaceUpdated or onSpaceNotUpdated.
     */
    private SpaceUpdater spaceUpdater;
    /**
     * Rebuilt on every onResume; startApp uses it, so it must exist before the app starts.
     */
    private OffboardingManager offboardingManager;

    public LaunchActivity() {
        super();
        spaceUpdater = new SpaceUpdater(RetrofitProvider.newBuilderApi(SpacesApi.class), this, new DebugLogger());
    }

    private void closeActivity() {
        overridePendingTransition(R.anim.fadein_long, R.anim.fadeout);
        finish();
        // Clearing isLoading lets a later launch of this screen queue a new check.
        isLoading = false;
    }

    private void initialize() {
        // enterprise and standalone builds
        if (Build.isEnterprise(this) || Build.isStandalone(this)) {
            // In multi-window mode the plain icon layout is used instead of the branded screen;
            // normal builds set no layout here.
            if (isInMultiWindowModeCompat()) {
                setIconLoadingScreen();
            } else {
                setCustomBuildScreen();
            }
        }

        if (!isLoading) {
            isLoading = true;
            new CompatibilityTask().queue();
        }
    }

    public boolean isInMultiWindowModeCompat() {
        // Returns false on SDK 24 and below without asking the platform.
        if (android.os.Build.VERSION.SDK_INT > 24) {
            return isInMultiWindowMode();
        }
        return false;
    }

    private boolean isLandscape() {
        return DisplayUtils.getScreenOrientation(this) == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == LOGIN_REQUEST_CODE) {
            launchApp();
        }
    }

    static Context getActivityContext(LaunchActivity activity) {
        return activity.context;
    }

    static SpaceUpdater getSpaceUpdater(LaunchActivity activity) {
        return activity.spaceUpdater;
    }

    static void finishActivity(LaunchActivity activity) {
        activity.closeActivity();
    }

    private void launchApp() {
        // When isActive is false nothing is started, including when an experiments callback
        // arrives.
        if (isActive) {
            startApp();
            closeActivity();
        }
    }

    static void launchAppFrom(LaunchActivity activity) {
        activity.launchApp();
    }

    static void setLoading(boolean isLoading) {
        LaunchActivity.isLoading = isLoading;
    }

    @Override
    public void onResume() {
        super.onResume();
        context = this;

        // The third argument is whether this is a normal build; the manager reports back through
        // this activity's Listener methods.
        offboardingManager = new OffboardingManager(
                RetrofitProvider.newBuilderApi(OffboardingApi.class),
                new SharedPrefsOffboardingStatePersister(this),
                Build.isNormal(this),
                this
        );

        initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLoading = false;
    }

    private void onSpaceChecked() {
        // Gated SSO clients with no logged-in user must log in first; the login screen's RESULT_OK
        // then reaches launchApp via onActivityResult. Everyone else starts the app directly.
        if (AccountUtil.isGatedSSOClient() && !BaseSessionState.getInstance().isUserLoggedIn()) {
            String spaceUid = getString(R.string.space_uid);
            startActivityForResult(SSOLoginSplashActivity.makeIntent(this, spaceUid), LOGIN_REQUEST_CODE);
        } else {
            startApp();
        }
    }

    @Override
    public void onSpaceUpdated(Space space, Space newSpace) {
        // The new space's theme is applied to this screen and stored as the current theme before
        // the app starts, so later screens use it.
        applyTheme((AppTheme) newSpace.getTheme());
        ThemeManager.setCurrentTheme((AppTheme) newSpace.getTheme());
        onSpaceChecked();
    }

    @Override
    public void onSpaceNotUpdated(Space space) {
        onSpaceChecked();
    }

    private class CompatibilityTask extends Task<Compatibility> {
        @Override
        protected Compatibility execute() throws Cancelled {
            // Builds the Compatibility result; only a compatible result initializes the build and
            // registers the gender property with the value "unknown" once.
            Compatibility compat = Compatibility.getCompatibility(getActivityContext(LaunchActivity.this));
            if (compat.isCompatible) {
                Build.getBuild(getActivityContext(LaunchActivity.this)).initializeBuild();
                AnalyticsTrackerUtil.registerPersistentPropertyOnce("guide_user_gender", "unknown");
            }

            return compat;
        }

        @Override
        protected void onPostExecute() {
            // A destroyed screen leaves the result to the check its replacement queued.
            if (isDestroyed()) {
                return;
            }
            // Cleared before routing, so a later resume of this screen, for example after the
            // login screen closes, queues a new check.
            setLoading(false);
            Compatibility compat = getResult();
            if (!compat.isCompatible) {
                IncompatibleActivity.start(getActivityContext(LaunchActivity.this), compat.message);
                finishActivity(LaunchActivity.this);
            } else {
                // Non-normal builds check the space named by R.string.space_uid for updates, and
                // the SpaceUpdateListener callbacks continue to onSpaceChecked; normal builds
                // fetch experiments before launching.
                if (!Build.isNormal(getActivityContext(LaunchActivity.this))) {
                    String spaceUid = LaunchActivity.this.getString(R.string.space_uid);
                    getSpaceUpdater(LaunchActivity.this).checkForUpdate(SpacesManager.get().getSpace(spaceUid));
                } else {
                    cacheExperiments();
                }
            }
        }
    }

    private void setCustomBuildScreen() {
        // A landscape screen is forced to portrait before the loading layout is set.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.loading);

        // Hide the website used for the Guidebook footer
        findViewById(R.id.website).setVisibility(View.GONE);

        int bgdColor = ContextCompat.getColor(this, R.color.launch_bgd);
        // The powered-by tint is white at 70 percent alpha, switched to black at 60 percent when
        // the launch background is bright, so it contrasts with the background.
        int poweredByTearColor = ColorUtil.applyAlpha(ContextCompat.getColor(this, android.R.color.white), ColorUtil.percentTo255Scale(70));
        boolean isBright = ColorUtil.isBright(bgdColor);
        if (isBright) {
            poweredByTearColor = ColorUtil.applyAlpha(ContextCompat.getColor(this, android.R.color.black), ColorUtil.percentTo255Scale(60));
        }

        ((ImageView) findViewById(R.id.poweredByImage)).setColorFilter(poweredByTearColor, PorterDuff.Mode.SRC_ATOP);
        ((TextView) findViewById(R.id.website)).setTextColor(poweredByTearColor);
        ((TextView) findViewById(R.id.poweredByText)).setTextColor(poweredByTearColor);

        //check if we have a full screen splash image, else load default root content
        if (getResources().getIdentifier("launch_bgd", "drawable", getPackageName()) == 0) {
            // With no launch_bgd drawable (getIdentifier returns 0), the powered-by block shows
            // unless the remove_powered_by flag is set.
            findViewById(R.id.poweredBy).setVisibility(getResources().getBoolean(R.bool.remove_powered_by) ? View.GONE : View.VISIBLE);
        } else {
            // A launch_bgd drawable replaces the logo and powered-by block with a full-screen
            // splash image.
            findViewById(R.id.poweredBy).setVisibility(View.GONE);
            findViewById(R.id.logo).setVisibility(View.GONE);

            ImageView fullScreenSplash = findViewById(R.id.fullScreenSplash);
            fullScreenSplash.setImageResource(getResources().getIdentifier("launch_bgd", "drawable", getPackageName()));
            findViewById(R.id.fullScreenSplash).setVisibility(View.VISIBLE);
        }
    }

    private void setIconLoadingScreen() {
        setContentView(R.layout.icon_loading);
    }

    private void startApp() {
        Build build = Build.getBuild(this);
        build.launchApp();
        offboardingManager.onAppStart();
        closeActivity();
    }

    public void cacheExperiments() {
        ExperimentsApi api = RetrofitProvider.newBuilderApi(ExperimentsApi.class);
        Call<HashMap<String, Object>> getExperimentsCall = api.getExperiments(context.getString(R.string.app_uid));
        getExperimentsCall.enqueue(new Callback<HashMap<String, Object>>() {
            @Override
            public void onResponse(Call<HashMap<String, Object>> call, Response<HashMap<String, Object>> response) {
                // The experiments map is cached only for a successful response with a body; either
                // way launchApp is called, so a failed request does not stop startup.
                if (response.isSuccessful() && response.body() != null) {
                    ExperimentsCacheManager.get().save(response.body());
                }

                launchAppFrom(LaunchActivity.this);
            }

            @Override
            public void onFailure(Call<HashMap<String, Object>> call, Throwable t) {
                launchAppFrom(LaunchActivity.this);
            }
        });
    }

    @Override
    public void startOffboarding(String bannerCopy) {
        // Opens the offboarding screen and finishes this one without starting the app.
        OffboardingActivity.Companion.start(this);
        finish();
    }

    @Override
    public void closeOffboarding() {
        new DismissOffboardingEvent().postSticky();
    }

}
