package com.sydato.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.feature.user.profile.edit_settings.view.EditSettingsActivity;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.android.privacy.GDPRAuthInterface;
import com.sydato.android.registration.LoginActivity;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.ui.component.CurrentUserView;
import com.sydato.util.router.UriLauncher;
import com.sydato.standin.BackendStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user does, for tests of its jobs: starts it from the manifest's launcher
 * with the backend stand-in serving, and runs each activity the app starts, in order, keeping the
 * ones not finished as the back stack: a screen pauses when another opens over it and resumes when
 * it is on top again; a finished screen pauses, stops and is destroyed, and one started for a
 * result hands it back to the screen that started it. {@link #current()} is the screen on top.
 */
public class AppDriver {

    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendStandIn backend;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Each screen started for a result, and the screen waiting for it. */
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Set<ActivityController<? extends Activity>> paused = new HashSet<>();
    /** The last system screen started for a result, and the screen waiting for it. */
    private ShadowActivity.IntentForResult outsideRequest;
    private Activity outsideCaller;

    /**
     * The intents the app started for screens outside it (other apps, choosers, viewers), in
     * order, as they reached Android.
     */
    public final List<Intent> startedOutside = new ArrayList<>();

    private AppDriver() throws Exception {
        backend = BackendStandIn.start();
    }

    /** Starts the app from the launcher and waits for its home screen. */
    public static AppDriver startApp() throws Exception {
        AppDriver driver = startFromLauncher();
        driver.awaitActivity(com.sydato.android.home.HomeActivity.class);
        return driver;
    }

    /** Starts the app's launcher activity, as the launcher does. */
    public static AppDriver startFromLauncher() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launch(driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName()));
        return driver;
    }

    /**
     * Starts the app, taps the guide on the explore page, downloads it from its details screen
     * and waits for it to open.
     */
    public static AppDriver openGuide(String name) throws Exception {
        AppDriver driver = startApp();
        driver.click(name);
        driver.awaitActivity(DownloadGuideActivity.class);
        driver.click(R.id.download);
        driver.awaitActivity(ContainerActivity.class);
        return driver;
    }

    /** Opens the drawer of the top screen, as its toolbar's menu button does, and returns it. */
    public View openDrawer() throws Exception {
        DrawerLayout drawer = find(current().getWindow().getDecorView(), DrawerLayout.class);
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        return drawer;
    }

    /**
     * Signs the sample user in through the app's log-in screen, reached as a guest does from the
     * top screen's avatar (home, guide): the sign-up chooser's log-in link; from a screen without
     * the avatar, by the app's sign-in link. Waits until the screens have closed on a session.
     */
    public void signIn(String email, String password) throws Exception {
        View avatar = findShown(current().getWindow().getDecorView(), CurrentUserView.class);
        if (avatar != null) {
            click(avatar);
            awaitActivity(SignUpForkActivity.class);
            click(R.id.linkText);
        } else {
            UriLauncher.launch("gb://signin", current());
        }
        Activity login = awaitActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.guidebookProviderPassword)).setText(password);
        click(R.id.guidebookProviderButton);
        await(() -> login.isFinishing() && BaseSessionState.getInstance().getData() != null);
        if (BaseSessionState.getInstance().getData() == null) {
            throw new AssertionError("Not signed in; the log-in screen shows " + texts(login));
        }
        await(() -> {
            try {
                return !(current() instanceof SignUpForkActivity);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Opens the signed-in user's profile from the top screen's avatar (home, guide). */
    public UserProfileActivity openProfile() throws Exception {
        click(findShown(current().getWindow().getDecorView(), CurrentUserView.class));
        return awaitActivity(UserProfileActivity.class);
    }

    /** Opens the account settings from the profile's settings button, reached from the avatar. */
    public EditSettingsActivity openSettings() throws Exception {
        shadowOf(openProfile()).clickMenuItem(R.id.settings);
        return awaitActivity(EditSettingsActivity.class);
    }

    /**
     * Follows a link in the web view as its browser engine would (Robolectric's loads nothing):
     * asks the link's server, and hands the page it redirects to to the web view's client first,
     * as the engine does before loading it.
     */
    public static void followLink(WebView web, String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        Uri location = Uri.parse(connection.getHeaderField("Location"));
        connection.disconnect();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() {
                return location;
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return true;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        });
        idle();
    }

    /**
     * Shows the backend's authenticated page that the web view loaded, as its engine and the page's
     * script would: the page asks the app's GuidebookAuth bridge for the JWT and loads itself with
     * it, then the engine reports the page visible to the web view's client. Returns the page.
     */
    public static String showAuthenticatedPage(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        Uri uri = Uri.parse(url);
        // As the engine sends it: characters a url can't hold (a space) percent-encoded.
        HttpURLConnection connection = (HttpURLConnection) new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(),
                uri.getQuery(), null).toURL().openConnection();
        connection.setRequestProperty("Authorization", "JWT "
                + ((GDPRAuthInterface) shadowOf(web).getJavascriptInterface("GuidebookAuth")).getJwt());
        String page;
        try (InputStream in = connection.getInputStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        shadowOf(web).getWebViewClient().onPageCommitVisible(web, url);
        idle();
        return page;
    }

    /** Opens the drawer of the top screen and taps its menu item of the name. */
    public void openMenuItem(String name) throws Exception {
        DrawerLayout drawer = (DrawerLayout) openDrawer();
        // The item in the drawer's panel, not a view of the screen under it showing the same text.
        View[] item = new View[1];
        for (int i = 0; i < drawer.getChildCount() && item[0] == null; i++) {
            View panel = drawer.getChildAt(i);
            if (((DrawerLayout.LayoutParams) panel.getLayoutParams()).gravity != Gravity.NO_GRAVITY) {
                await(() -> (item[0] = findText(panel, name)) != null || (item[0] = scrollTo(panel, panel, name)) != null);
                if (item[0] == null) {
                    throw new AssertionError("No menu item \"" + name + "\" in the drawer");
                }
            }
        }
        click(item[0] != null ? item[0] : awaitText(name));
        // The container commits the item's screen 250 ms after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Answers the system screen (photo picker, camera...) that the top screen started for a
     * result last, as that screen would on the user's choice.
     */
    public void answer(Intent result) throws Exception {
        Activity top = current();
        if (outsideRequest == null || outsideCaller != top) {
            throw new AssertionError(top.getClass().getSimpleName() + " started no screen for a result");
        }
        shadowOf(top).receiveResult(outsideRequest.intent, Activity.RESULT_OK, result);
        outsideRequest = null;
        idle();
    }

    /**
     * Delivers a push with the data to the app's messaging service, as the push service does:
     * starts the service the manifest declares for its action with the data as the intent's extras.
     */
    public void push(Map<String, String> data) throws Exception {
        Intent intent = new Intent(FirebaseMessagingService.ACTION).setPackage(app.getPackageName());
        ResolveInfo service = app.getPackageManager().queryIntentServices(intent, 0).get(0);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), intent)
                .create().startCommand(0, 1);
        idle();
    }

    /** A photo saved in the device's storage, as a photo picker hands it over. */
    public Uri photo(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The first shown view of the type under the root, depth first, or null. */
    public static <V extends View> V findShown(View root, Class<V> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = findShown(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The map of the top screen's (first) map view, once it is ready, as the app gets it. */
    public GoogleMap map() throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        await(() -> {
            try {
                MapView view = find(current().getWindow().getDecorView(), MapView.class);
                if (view != null && map[0] == null) {
                    view.getMapAsync(ready -> map[0] = ready);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return map[0] != null;
        });
        return map[0];
    }

    /** The first view of the type under the root, depth first, or null. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the activity of the intent as the system would, on top of the stack. */
    public Activity launch(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (!stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing() && paused.add(stack.get(stack.size() - 1))) {
            // The screen below leaves the foreground.
            stack.get(stack.size() - 1).pause();
        }
        stack.add(controller);
        controller.setup();
        return controller.get();
    }

    /**
     * Leaves the top screen with the Back button: the screen takes the press (and finishes) and
     * pauses, the screen below it resumes, and the left one stops and is destroyed.
     */
    public void back() throws Exception {
        ActivityController<? extends Activity> leaving = controller(current());
        leaving.get().onBackPressed();
        if (!leaving.get().isFinishing() && leaving.get().isTaskRoot()) {
            // A task's root screen hands the press to the system, which finishes it; Robolectric's does not.
            leaving.get().finish();
        }
        current();
        idle();
    }

    /**
     * Leaves the open guide for home by the drawer's exit button, long-presses the guide's tile
     * there and confirms its removal.
     */
    public void removeGuideFromHome(String name) throws Exception {
        openDrawer();
        click(R.id.exitGuide);
        awaitActivity(com.sydato.android.home.HomeActivity.class);
        View tile = awaitText(name);
        while (!tile.isLongClickable()) {
            tile = (View) tile.getParent();
        }
        tile.performLongClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Recreates the top screen as a configuration change (a rotation) does, and returns the new one. */
    public Activity recreate() throws Exception {
        controller(current()).recreate();
        return current();
    }

    /** Sends the app to the background as the Home button does: the top screen pauses and stops. */
    public void pressHome() throws Exception {
        ActivityController<? extends Activity> top = controller(current());
        top.pause().stop();
        // Screens the app starts from the background don't pause it again.
        paused.add(top);
        idle();
    }

    /**
     * Brings the app back from the background as its launcher icon does: the top screen restarts
     * and resumes.
     */
    public void returnToApp() throws Exception {
        // The top screen resumes (restarting first, as a stopped screen does).
        current();
    }

    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException(activity + " was not started by the app");
    }

    /** The top activity that is not finishing, after running what the app has started so far. */
    public Activity current() {
        while (true) {
            idle();
            // Robolectric hands out the started intents last first; they start in the order started.
            List<Intent> intents = new ArrayList<>();
            List<ShadowActivity.IntentForResult> forResults = new ArrayList<>();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                intents.add(0, intent);
                forResults.add(0, stack.isEmpty() ? null : shadowOf(stack.get(0).get()).getNextStartedActivityForResult());
            }
            Activity caller = top();
            for (int i = 0; i < intents.size(); i++) {
                Intent intent = intents.get(i);
                ShadowActivity.IntentForResult forResult = forResults.get(i);
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    Activity started = launch(intent);
                    if (caller != null && forResult != null && forResult.intent == intent && forResult.requestCode >= 0) {
                        callers.put(started, caller);
                    }
                    idle();
                } else {
                    if (caller != null && forResult != null && forResult.intent == intent) {
                        // A system screen (photo picker, camera...): answered by answer().
                        outsideRequest = forResult;
                        outsideCaller = caller;
                    }
                    startedOutside.add(intent);
                }
            }
            Activity top = top();
            idle();
            if (top == null || !top.isFinishing() && shadowOf(app).peekNextStartedActivity() == null) {
                return top;
            }
        }
    }

    /**
     * The top activity that is not finishing; the finished ones above it leave the stack and hand
     * their results to the screens that wait for them.
     */
    private Activity top() {
        List<ActivityController<? extends Activity>> left = new ArrayList<>();
        Activity top = null;
        for (int i = stack.size() - 1; i >= 0 && top == null; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                if (paused.remove(controller)) {
                    // Back in the foreground once the screens above it closed.
                    controller.resume();
                    idle();
                }
                top = activity;
                continue;
            }
            stack.remove(i);
            if (!activity.isDestroyed()) {
                // A finished screen leaves the foreground first, and stops once the one below resumed.
                if (!paused.remove(controller)) {
                    controller.pause();
                }
                left.add(controller);
            }
            Activity caller = callers.remove(activity);
            if (caller != null && !caller.isFinishing()) {
                shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
        }
        for (ActivityController<? extends Activity> controller : left) {
            controller.stop().destroy();
        }
        return top;
    }

    /** Waits (up to 20 s) until the top activity is of the given class, and returns it. */
    public <A extends Activity> A awaitActivity(Class<A> type) throws Exception {
        await(() -> {
            try {
                return type.isInstance(current());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Activity top = current();
        if (!type.isInstance(top)) {
            throw new AssertionError("Expected " + type.getSimpleName() + " on top, is "
                    + (top == null ? null : top.getClass().getSimpleName()) + " showing " + texts(top));
        }
        return type.cast(top);
    }

    /**
     * Runs the main looper and background work until the condition holds, for up to 20 s, the
     * looper's clock keeping pace with the time waited.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            // The main looper's clock moves on as the wait goes, so delayed work comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits (up to 20 s) for a dialog to show on the screens the app starts, and returns the one shown last. */
    public Dialog awaitDialog() throws Exception {
        await(() -> {
            try {
                current();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("No dialog shows");
        }
        return dialog;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for a visible view showing exactly the text on the top screen, and clicks it, or the
     * nearest of its parents that takes clicks.
     */
    public void click(String text) throws Exception {
        click(awaitText(text));
    }

    /** Waits for the visible view with the id on the top screen, and clicks it. */
    public void click(int id) throws Exception {
        View[] found = new View[1];
        await(() -> {
            try {
                found[0] = current().findViewById(id);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return found[0] != null && found[0].isShown();
        });
        if (found[0] == null || !found[0].isShown()) {
            throw new AssertionError("No view " + app.getResources().getResourceEntryName(id) + " shown on "
                    + current().getClass().getSimpleName() + ", which shows " + texts(current()));
        }
        click(found[0]);
    }

    /** Clicks the view, or the nearest of its parents that takes clicks, or its row of a list. */
    public static void click(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                // A row of a list view: the list takes the click, as a tap on the row.
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            target = (View) target.getParent();
        }
        (target.hasOnClickListeners() ? target : view).performClick();
        idle();
    }

    /** Taps the link that covers the text in the text view, as a tap on the link does. */
    public static void clickLink(View textView, String link) {
        Spanned text = (Spanned) ((TextView) textView).getText();
        int start = text.toString().indexOf(link);
        text.getSpans(start, start + link.length(), ClickableSpan.class)[0].onClick(textView);
        idle();
    }

    /**
     * Waits for a visible view showing exactly the text on the top screen, scrolling its lists
     * through as a user looks for a row, and returns it.
     */
    public View awaitText(String text) throws Exception {
        View[] found = new View[1];
        await(() -> {
            try {
                for (View root : windows()) {
                    found[0] = findText(root, text);
                    if (found[0] == null) {
                        found[0] = scrollTo(root, root, text);
                    }
                    if (found[0] != null) {
                        break;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return found[0] != null;
        });
        if (found[0] == null) {
            throw new AssertionError("No \"" + text + "\" on " + current().getClass().getSimpleName()
                    + ", which shows " + texts(current()));
        }
        return found[0];
    }

    /** The views of the popup and the dialog shown over the top screen, if any, then the screen's. */
    private List<View> windows() throws Exception {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView().getRootView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** The texts of the visible views of the activity, in layout order. */
    public static List<String> texts(Activity activity) {
        return activity == null ? new ArrayList<>() : texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible views under root (a page, a dialog's window), in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    /** Waits for the dialog on top to show a view with exactly the text, and clicks it. */
    public static void clickInDialog(String text) throws InterruptedException {
        View[] found = new View[1];
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            found[0] = dialog != null && dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), text) : null;
            return found[0] != null;
        });
        if (found[0] == null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            throw new AssertionError("No \"" + text + "\" on the dialog, which shows "
                    + (dialog == null ? null : texts(dialog.getWindow().getDecorView())));
        }
        click(found[0]);
    }

    /** Scrolls each list under view, row by row, until the text shows under root. */
    private static View scrollTo(View root, View view, String text) {
        if (!seen(view)) {
            return null;
        }
        if (view instanceof AbsListView || view instanceof RecyclerView) {
            int count = view instanceof AbsListView ? ((AbsListView) view).getCount()
                    : ((RecyclerView) view).getAdapter() == null ? 0 : ((RecyclerView) view).getAdapter().getItemCount();
            for (int position = 0; position < count; position++) {
                if (view instanceof AbsListView) {
                    ((AbsListView) view).setSelection(position);
                } else {
                    ((RecyclerView) view).scrollToPosition(position);
                }
                idle();
                View found = findText(root, text);
                if (found != null) {
                    return found;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = scrollTo(root, ((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a user sees the view where its parent shows it: visible, and not in a closed drawer. */
    private static boolean seen(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getParent() instanceof DrawerLayout
                && ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity != Gravity.NO_GRAVITY) {
            return ((DrawerLayout) view.getParent()).isDrawerVisible(view);
        }
        return true;
    }

    /** The first visible view under the view showing exactly the text, or null. */
    public static View findText(View view, String text) {
        if (!seen(view)) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!seen(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
