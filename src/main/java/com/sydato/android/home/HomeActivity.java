/*
 * Hosts the home screen, where a bottom navigation bar switches the pages of a stacked view pager,
 * normal builds add a side drawer for spaces, and nearby guides are loaded from the device's last
 * location. onCreate picks the first page from saved state, then the launching intent's page
 * ordinal (written by makeIntent), then whether the current space has downloaded guides. Location
 * updates are registered on resume and removed on stop, and isRequestingLocationUpdates keeps them
 * from being registered twice. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy. Its subscribers open and close the drawer, re-theme on space changes, refresh the
 * space, badge new downloads, and request the passphrase or location.
 */
package com.sydato.android.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.discovery.DeferredDownloadHelper;
import com.sydato.android.home.event.EnterPassphraseEvent;
import com.sydato.android.home.event.LoadNearbyGuidesEvent;
import com.sydato.android.home.event.RequestLocationEvent;
import com.sydato.android.home.event.SpaceDrawerOpenEvent;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.home.passphrase.EnterPassphraseActivity;
import com.sydato.android.home.util.ExplorePage;
import com.sydato.android.home.util.GBActionBarDrawerToggle;
import com.sydato.android.home.util.HomePage;
import com.sydato.android.home.util.MyGuidesPage;
import com.sydato.android.home.view.HomeStackViewPager;
import com.sydato.android.spaces.CurrentSpaceUpdateListener;
import com.sydato.android.spaces.SpaceDrawerCloseEvent;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.android.view.HomeBottomNavigationView;
import com.sydato.common.presenter_utils.DebugLogger;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.module_common.util.SoftKeyboardHelper;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Push;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.persistence.spaces.update.SpaceUpdater;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.SnackbarThemeUtil;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;
import com.sydato.util.HomeRefreshEvent;
import com.sydato.util.ToastUtil;
import com.sydato.util.eventbus.Event;
import com.sydato.util.router.UriLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main Home Activity. Hosts the home pages such as Explore and My Guides
 */
public class HomeActivity extends ObservableActivity
        implements DeferredDownloadHelper.DeferredDownloadListener, SoftKeyboardHelper.Listener
{

    /**
     * Passed to requestPermissions for the notification permission and matched in
     * onRequestPermissionsResult, so that result only refreshes push and never reaches the
     * location handling.
     */
    public static final int POST_NOTIFICATION_REQUEST_CODE = 345;
    /**
     * Page names given to makeIntent, which maps them to ordinals through HomePage.getPageByName.
     */
    public static final String PAGE_FIND_GUIDES = "search";
    public static final String PAGE_MY_GUIDES = "my_guides";
    public static final String PAGE_EXPLORE = "explore";

    private static final String LOG_TAG = "HomeActivity";

    private static final String KEY_SPACE_UID = "spaceUid";
    /**
     * Carries an int page ordinal, not a name, both in launch intents and in the saved instance
     * state.
     */
    private static final String KEY_CURRENT_PAGE = "currentPage";

    private HomeStackViewPager viewPager;
    private HomeBottomNavigationView bottomNavigationView;
    private DrawerLayout drawerLayout;
    private FrameLayout rootView;
    private GBActionBarDrawerToggle toggle;

    /**
     * Checks the current space for updates through the spaces API. It runs on each resume and on
     * every HomeRefreshEvent, and results go to CurrentSpaceUpdateListener.
     */
    private final SpaceUpdater spaceUpdater = new SpaceUpdater(
            RetrofitProvider.newBuilderApi(SpacesApi.class),
            new CurrentSpaceUpdateListener(this),
            new DebugLogger());
    private final SpacesManager spacesManager = SpacesManager.get();

    /**
     * Replaced in onCreate before first use. It decides back-button behaviour, badge suppression
     * and the ordinal saved with the instance state.
     */
    private HomePage currentPage = new ExplorePage();

    private DeferredDownloadHelper deferredDownloadHelper;
    private SoftKeyboardHelper softKeyboardHelper;

    // Classes related to automatically fetching nearby guides when launching guidebook app

    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Set only after requestLocationUpdates succeeds in startLocationUpdate and cleared in
     * stopLocationUpdates, so the callback is registered at most once at a time.
     */
    private boolean isRequestingLocationUpdates = false;
    /**
     * Registered only to keep the fused provider producing fixes, so that getLastLocation has a
     * recent value to return.
     */
    private LocationCallback locationUpdatesCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            // Individual results are not used; the last location is read on demand
        }
    };

    /**
     * Check if the user has guides downloaded in the given space
     *
     * @return true if the user has downloaded guides otherwise false
     */
    private static boolean hasGuidesDownloaded(String spaceUid) {
        // Example: a space with two downloaded guides gives size 2 and returns true.
        GuideSet downloadedGuides = GuideSet.forSpace(spaceUid);
        return downloadedGuides.size() > 0;
    }

    private boolean hasLocationPermission() {
        return PermissionsUtil.hasLocationPermission(this);
    }

    @SuppressLint("MissingPermission") // checked by hasLocationPermission()
    private boolean loadNearbyGuidesForLastLocation(boolean isReload) {
        if (!hasLocationPermission()) {
            ToastUtil.showToastBottom(this, R.string.REQUEST_LOCATION_ACCESS_NOT_GRANTED_ERROR);
            return false;
        }

        if (!isRequestingLocationUpdates) {
            // Starts updates if none are running, so later calls are more likely to find a last
            // location.
            startLocationUpdate();
        }

        fusedLocationProviderClient.getLastLocation()
                .addOnSuccessListener(location -> {
                    if (location != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                        if (isReload) {
                            presentNearbyGuidesReloadToast(latLng);
                        } else {
                            // Posted sticky, so page subscribers that register after this still
                            // receive the location.
                            new LoadNearbyGuidesEvent(latLng).postSticky();
                        }
                    } else {
                        // A null last location is possible even with permission, for example
                        // before any fix exists. In that case the home content is refreshed
                        // instead.
                        ToastUtil.showToastBottom(this, R.string.REQUEST_LOCATION_ACCESS_NULL_LOCATION_ERROR);
                        new HomeRefreshEvent(true).postSticky();
                    }
                });

        return true;
    }

    /**
     * Get an intent for HomeActivity
     *
     * @param context The current context
     * @param spaceUid The space uid of the space to launch Guidebook from
     * @return The Home Activity intent
     */
    public static Intent makeIntent(Context context, String spaceUid) {
        // Example: a space with downloaded guides opens on my_guides; an empty space opens on
        // explore.
        String currentPage = hasGuidesDownloaded(spaceUid) ? PAGE_MY_GUIDES : PAGE_EXPLORE;
        return makeIntent(context, spaceUid, currentPage);
    }

    private void presentNearbyGuidesReloadToast(LatLng latLng) {
        String messageText = getResources().getString(R.string.NEARBY_GUIDES_TOAST_RELOAD_VIEW);
        String buttonLabel = getResources().getString(R.string.UPDATE_NOW);

        // The reload path does not load guides itself. Guides only reload if the user taps the
        // action, which posts the same sticky event as the direct path.
        Snackbar snackbar = Snackbar.make(rootView, messageText, Snackbar.LENGTH_LONG);
        snackbar.setAction(buttonLabel, view -> new LoadNearbyGuidesEvent(latLng).postSticky());

        SnackbarThemeUtil.themeSnackbar(getApplicationContext(), snackbar);

        snackbar.show();
    }

    /**
     * Explicitly request notification permissions on 33 or greater.
     */
    private void requestPostNotificationsPermissions() {
        // Below API 33 the notification permission needs no runtime request, so the version check
        // skips the dialog there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, POST_NOTIFICATION_REQUEST_CODE);
        }
    }

    /**
     * Call to set the active bottom nav tab
     */
    private void setActiveBottomNavTab(int menuId) {
        // Selecting an item fires the listener installed in onCreate, which calls setPage. That is
        // why onBackPressed and onNewIntent only select a tab.
        bottomNavigationView.setSelectedItemId(menuId);
    }

    /**
     * Set the page
     */
    private void setPage(HomePage page) {
        // The old and new ordinals are compared before currentPage is overwritten. Assigning first
        // would make every selection look like a reselect. Example: tapping Explore while on
        // Explore scrolls that page to the top.
        viewPager.setCurrentPage(page.getOrdinal());

        // Scroll to the top if the user clicks the same page
        if (currentPage.getOrdinal() == page.getOrdinal()) {
            viewPager.scrollToTop(currentPage.getOrdinal());
        }

        currentPage = page;

        if (page instanceof MyGuidesPage) {
            // Clears the new-download badge when My Guides is shown. GuideSaveComplete also skips
            // setting the badge while this page is current.
            bottomNavigationView.refreshBadge(false);
        }
    }

    private void showDeferredDownload(String deferredDownloadUri) {
        Intent deferredIntent = UriLauncher.getIntent(deferredDownloadUri, HomeActivity.this);
        // A link that this app cannot open leaves home as it is.
        if (deferredIntent == null) {
            return;
        }

        String downloadExtrasKey = FetchGuideDetailsActivity.Companion.getDownloadExtrasKey();

        // Intents that start a guide download have their extras rebuilt to record the one_step
        // method and the original link. Other intents start unchanged.
        if (deferredIntent.hasExtra(downloadExtrasKey)) {
            DownloadExtras downloadExtras = deferredIntent.getParcelableExtra(downloadExtrasKey);

            downloadExtras = downloadExtras.buildUpon()
                    .downloadMethod("one_step")
                    .launchUri(deferredDownloadUri)
                    .build();

            deferredIntent.putExtra(downloadExtrasKey, downloadExtras);
        }

        startActivity(deferredIntent);
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdate() {
        // Does nothing without location permission or when updates are already registered, so it
        // is safe to call from both onResume and loadNearbyGuidesForLastLocation.
        if (!hasLocationPermission() || isRequestingLocationUpdates) return;

        // Balanced accuracy, updating every minute
        LocationRequest locationRequest = LocationRequest.create();
        // 60000 ms is one minute between requested fixes. The 5000 ms fastest interval lets fixes
        // obtained for other apps arrive as often as every five seconds.
        locationRequest.setInterval(60000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        fusedLocationProviderClient.requestLocationUpdates(
                locationRequest,
                locationUpdatesCallback,
                Looper.getMainLooper());

        isRequestingLocationUpdates = true;
    }

    private void trackAppHomeViewed() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("AppHomeViewed")
                .build());
    }

    @Override
    public void onBackPressed() {
        // The pager may consume the back press first, when it returns true.
        if (viewPager.onBackPressed()) {
            return;
        }

        // From any other page, back returns to Explore through the tab listener. Only from Explore
        // does back reach the default handling.
        if (!(currentPage instanceof ExplorePage)) {
            bottomNavigationView.setSelectedItemId(R.id.explore);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        rootView = findViewById(R.id.homeActivity);

        drawerLayout = findViewById(R.id.drawerLayout);
        softKeyboardHelper = new SoftKeyboardHelper(rootView, this);

        viewPager = findViewById(R.id.homeViewPager);

        bottomNavigationView = findViewById(R.id.bottomNavigation);
        bottomNavigationView.inflateMenu(R.menu.space_home);
        bottomNavigationView.addBadgeView();

        // Selected before the listener is attached, so this initial selection does not run
        // setPage.
        setActiveBottomNavTab(R.id.explore);
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            setPage(HomePage.getPageById(item.getItemId()));
            return true;
        });

        // Only normal builds use the space drawer
        if (!com.sydato.persistence.buildType.Build.isNormal(this)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            toggle = new GBActionBarDrawerToggle(this, drawerLayout);
            drawerLayout.addDrawerListener(toggle);
        }

        // Precedence: restored state, then an explicit page in the intent, then My Guides if the
        // current space has downloads, otherwise Explore.
        if (savedInstanceState != null) {
            currentPage = HomePage.getPageByIndex(savedInstanceState.getInt(KEY_CURRENT_PAGE));
        } else if (getIntent().hasExtra(KEY_CURRENT_PAGE)) {
            int page = getIntent().getIntExtra(KEY_CURRENT_PAGE, HomePage.getPageByName(PAGE_EXPLORE).getOrdinal());
            currentPage = HomePage.getPageByIndex(page);
        } else {
            String spaceUid = SpacesManager.get().getCurrentSpace().getUid();
            currentPage = hasGuidesDownloaded(spaceUid) ? new MyGuidesPage() : new ExplorePage();
        }

        // The listener is attached by now, so this selection runs setPage and moves the pager to
        // the chosen page.
        setActiveBottomNavTab(currentPage.getMenuId());

        // Deferred downloads are only checked on first launch. Otherwise deferredDownloadHelper
        // stays null and its callback has no source.
        if (AppStateUtil.isFirstLaunch(this)) {
            deferredDownloadHelper = new DeferredDownloadHelper();
            deferredDownloadHelper.checkForDownload(this, this);
        }

        // Must be created before loadNearbyGuidesForLastLocation below and startLocationUpdate in
        // onResume use it.
        this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        // Registering before the sticky HomeRefreshEvent is posted below lets this activity's own
        // subscriber run the space update check.
        EventBus.getDefault().register(this);

        // With permission, loadNearbyGuidesForLastLocation returns true, so the notification
        // request and refresh happen only when location permission is missing. The refresh is
        // flagged true only on a fresh start, not after recreation.
        boolean canLoadLastLocation = hasLocationPermission() && loadNearbyGuidesForLastLocation(false);
        if (!canLoadLastLocation) {
            requestPostNotificationsPermissions();
            new HomeRefreshEvent(savedInstanceState == null).postSticky();
        }
    }

    @Override
    public void onDeferredDownloadWaiting(boolean isWaiting) {
        if (isWaiting) {
            // The helper has just reported a waiting link, so its URI is opened right away.
            String deferredDownloadUri = deferredDownloadHelper.getDeferredDownloadUri();
            showDeferredDownload(deferredDownloadUri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceDrawerOpenEvent event) {
        drawerLayout.openDrawer(GravityCompat.START);

        if (toggle != null) {
            // Only normal builds have a toggle, so the metric is sent only there.
            toggle.sendDrawerMetricEvent(false);
        }
    }

    @Override
    public void onKeyboardDeployed() {
        // Cancels a running reveal animation so it cannot undo the hide that follows.
        bottomNavigationView.animate().cancel();

        // Moves the bar down by its full height at once, off-screen without animating.
        bottomNavigationView.setTranslationY(bottomNavigationView.getHeight());
        bottomNavigationView.setAlpha(0f);

        viewPager.onKeyboardDeployed();
    }

    @Override
    public void onKeyboardDismissed() {
        bottomNavigationView.animate().cancel();

        // Slides the bar back into place and fades it in over 300 ms, decelerating.
        bottomNavigationView.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(300L)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        viewPager.onKeyboardDismissed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // currentPage is set before the tab is selected, so setPage sees the same ordinal and also
        // scrolls that page to the top.
        if (intent.hasExtra(KEY_CURRENT_PAGE)) {
            int page = intent.getIntExtra(KEY_CURRENT_PAGE, HomePage.getPageByName(PAGE_EXPLORE).getOrdinal());
            currentPage = HomePage.getPageByIndex(page);

            setActiveBottomNavTab(currentPage.getMenuId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The notification result is handled and returns here, so a grant only refreshes push
        // registration.
        if (requestCode == POST_NOTIFICATION_REQUEST_CODE) {
            if (PermissionsUtil.requestedPermissionGranted(grantResults)) {
                Push.get().refresh();
            }
            return;
        }

        // Any other request code, like a denied location request, falls to the not-granted toast.
        if (requestCode == PermissionsUtil.LOCATION_REQUEST_CODE && PermissionsUtil.requestedPermissionGranted(grantResults)) {
            // A fresh grant uses the reload path, which offers a snackbar instead of loading at
            // once.
            loadNearbyGuidesForLastLocation(true);
        } else {
            ToastUtil.showToastBottom(this, R.string.REQUEST_LOCATION_ACCESS_NOT_GRANTED_ERROR);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Mark any open guide as closed when returning home
        AppStateUtil.onGuideClosed();

        trackAppHomeViewed();

        viewPager.onResume();

        // A gated SSO client without a logged-in user is moved back to the default space. In every
        // other case the current space is checked for updates.
        if (!BaseSessionState.getInstance().isUserLoggedIn() && AccountUtil.isGatedSSOClient()) {
            spacesManager.setCurrentSpace(spacesManager.getDefaultSpaceUid());
        } else {
            spaceUpdater.checkForUpdate(spacesManager.getCurrentSpace());
        }

        GlobalsUtil.resetIsInGuide();

        // Registers location updates again after onStop removed them.
        startLocationUpdate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored as an ordinal and mapped back with HomePage.getPageByIndex in onCreate.
        outState.putInt(KEY_CURRENT_PAGE, currentPage.getOrdinal());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the badge state whenever the activity leaves the screen.
        bottomNavigationView.saveBadgeState();
        stopLocationUpdates();
    }

    /**
     * Stops location updates. Called from onStop()
     */
    public void stopLocationUpdates() {
        // The client is null only if onCreate never reached its creation.
        if (fusedLocationProviderClient != null) {
            try {
                // The flag is reset at once, as the removal finishes later, so the next resume
                // registers the updates again.
                Task<Void> task = fusedLocationProviderClient.removeLocationUpdates(locationUpdatesCallback);
                isRequestingLocationUpdates = false;
                if (task.isSuccessful()) {
                    Log.d(LOG_TAG, "StopLocation updates successful!");
                } else {
                    Log.d(LOG_TAG, "StopLocation updates unsuccessful! " + task.toString());
                }
            } catch (SecurityException unlikely) {
                Log.d(LOG_TAG, " Security exception while removeLocationUpdates");
            }
        }
    }

    /**
     * Get an intent for HomeActivity and use the currentPage to show the current page
     *
     * @param context The current context
     * @param spaceUid The space uid of the space to launch Guidebook from
     * @return The Home Activity intent
     */
    public static Intent makeIntent(Context context, String spaceUid, String currentPage) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(KEY_SPACE_UID, spaceUid);
        // The page name becomes an ordinal here; onCreate and onNewIntent read it back as an int.
        intent.putExtra(KEY_CURRENT_PAGE, HomePage.getPageByName(currentPage).getOrdinal());
        return intent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent event) {
        // The current space's theme is cast to AppTheme, stored as the current theme and applied
        // to this activity, and then the badge is cleared.
        AppTheme appTheme = (AppTheme) spacesManager.getCurrentSpace().getTheme();
        ThemeManager.setCurrentTheme(appTheme);
        applyTheme(appTheme);
        bottomNavigationView.refreshBadge(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceDrawerCloseEvent event) {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeRefreshEvent event) {
        // Both startup and a null last location post this event, and each leads to a space update
        // check.
        spaceUpdater.checkForUpdate(spacesManager.getCurrentSpace());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSaveComplete event) {
        // Don't show the badge on downloads if in my guides
        if (currentPage instanceof MyGuidesPage) return;

        bottomNavigationView.refreshBadge(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EnterPassphraseEvent event) {
        EnterPassphraseActivity.start(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequestLocationEvent event) {
        // With permission, guides load directly without a snackbar. Without it, the request dialog
        // is shown, and a grant arrives in onRequestPermissionsResult, which loads through the
        // snackbar path.
        if (hasLocationPermission()) {
            loadNearbyGuidesForLastLocation(false);
        } else {
            PermissionsUtil.showLocationRequest(this, R.string.REQUEST_LOCATION_ACCESS_MESSAGE, true);
        }
    }
}
