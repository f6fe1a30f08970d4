package com.sydato.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.android.registration.LoginActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.util.router.UriLauncher;
import com.sydato.standin.BackendStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user does, for tests of its jobs: starts it from the manifest's launcher
 * with the backend stand-in serving, and runs each activity the app starts, in order, keeping the
 * ones not finished as the back stack. {@link #current()} is the screen on top.
 */
public class AppDriver {

    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendStandIn backend;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private AppDriver() throws Exception {
        backend = BackendStandIn.start();
    }

    /** Starts the app from the launcher and waits for its home screen. */
    public static AppDriver startApp() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launch(driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName()));
        driver.awaitActivity(com.sydato.android.home.HomeActivity.class);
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
     * Signs the sample user in through the app's log-in screen, reached by the app's sign-in
     * link, and waits until the screen has closed on a session.
     */
    public void signIn(String email, String password) throws Exception {
        UriLauncher.launch("gb://signin", current());
        Activity login = awaitActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.guidebookProviderPassword)).setText(password);
        click(R.id.guidebookProviderButton);
        await(() -> login.isFinishing() && BaseSessionState.getInstance().getData() != null);
        if (BaseSessionState.getInstance().getData() == null) {
            throw new AssertionError("Not signed in; the log-in screen shows " + texts(login));
        }
        current();
    }

    /** Opens the drawer of the top screen and taps its menu item of the name. */
    public void openMenuItem(String name) throws Exception {
        DrawerLayout drawer = (DrawerLayout) openDrawer();
        // The item in the drawer's panel, not a view of the screen under it showing the same text.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View panel = drawer.getChildAt(i);
            if (((DrawerLayout.LayoutParams) panel.getLayoutParams()).gravity != Gravity.NO_GRAVITY) {
                View[] item = new View[1];
                await(() -> (item[0] = findText(panel, name)) != null || (item[0] = scrollTo(panel, panel, name)) != null);
                if (item[0] == null) {
                    throw new AssertionError("No menu item \"" + name + "\" in the drawer");
                }
                click(item[0]);
                return;
            }
        }
        click(name);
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
    public Activity launch(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        stack.add(controller);
        controller.setup();
        return controller.get();
    }

    /** The top activity that is not finishing, after running what the app has started so far. */
    public Activity current() throws Exception {
        idle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                launch(intent);
                idle();
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
            stack.remove(i);
        }
        return null;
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
     * Runs the main looper and background work until the condition holds, for up to 20 s; the
     * looper's clock moves on with the time waited, so delayed posts run.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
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

    /**
     * Waits for a visible view showing exactly the text on the top screen, scrolling its lists
     * through as a user looks for a row, and returns it.
     */
    public View awaitText(String text) throws Exception {
        View[] found = new View[1];
        await(() -> {
            try {
                View root = current().getWindow().getDecorView();
                found[0] = findText(root, text);
                if (found[0] == null) {
                    found[0] = scrollTo(root, root, text);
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

    /** The texts of the visible views of the activity, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        if (activity != null) {
            collectTexts(activity.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Scrolls each list under view, row by row, until the text shows under root. */
    private static View scrollTo(View root, View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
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

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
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
        if (view.getVisibility() != View.VISIBLE) {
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
