package com.sydato.module_common.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.sydato.common.chameleon.Mode;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.common.chameleon.core.ColorUtil;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.MenuDelegate;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.theme.NotAppThemeThemeable;
import com.sydato.ui.theme.ThemeManager;
import com.sydato.util.router.UriLauncher;

/**
 * Base of the app's screens.
 * <p>
 * Views, fragments and helpers the screen hosts hear about its callbacks (results, back presses,
 * lifecycle, permissions) by registering an {@link ActivityDelegate} with
 * {@link #activityObservable}, and take part in its menus by registering a {@link MenuDelegate}
 * with {@link #menuObservable}.
 * <p>
 * The screen is coloured from the app theme unless {@link #usesChameleon()} says otherwise: the
 * theme current when it is created, or the one later given to {@link #applyTheme}, is applied to
 * the status bar, the action bar's up arrow and every {@link AppThemeThemeable} view of its
 * content (except inside {@link NotAppThemeThemeable} views).
 */
public class ObservableActivity extends AppCompatActivity implements AppThemeThemeable {

    private static final float DEFAULT_STATUS_BAR_COLOR_FACTOR = 0.1f;

    public final ActivityDelegate.Observable activityObservable = new ActivityDelegate.Observable();
    public final MenuDelegate.Observable menuObservable = new MenuDelegate.Observable();

    /**
     * The theme applied to this screen; null while it is not coloured from a theme.
     */
    @Nullable
    protected AppTheme currentTheme;

    /**
     * Set once onCreate has run; before that the screen has no action bar or views to colour.
     */
    private boolean created = false;

    /*
    Theme
     */

    /**
     * Whether the screen is coloured from the app theme. Screens that keep their own colours, such
     * as the space list, return false.
     */
    protected boolean usesChameleon() {
        return true;
    }

    /**
     * Colours the whole window behind the screen's content, e.g. with the theme's background.
     */
    public void setBackgroundColor(int color) {
        getWindow().getDecorView().setBackgroundColor(color);
    }

    /**
     * Whether the content is laid out under a translucent status bar, e.g. behind a full-bleed
     * header or photo. Such a screen's status bar is not coloured.
     */
    protected boolean isTranslucentStatus() {
        return false;
    }

    /**
     * The theme colour the status bar is made from.
     */
    protected ThemeColor getStatusBarThemeColor() {
        return ThemeColor.NAVBAR_BGD;
    }

    /**
     * How far (0 to 1) the status bar colour is shifted from {@link #getStatusBarThemeColor()}, so
     * the bar stands apart from the toolbar below it.
     */
    protected float getStatusBarColorFactor() {
        return DEFAULT_STATUS_BAR_COLOR_FACTOR;
    }

    /**
     * The theme colour of the action bar's icons, chosen to stand out against the bar's
     * background.
     */
    protected ThemeColor getNavbarIconColor() {
        return ThemeColor.NAVBAR_ICON_PRIMARY;
    }

    /**
     * The theme applied to this screen, or null when it is not coloured from a theme.
     */
    @Nullable
    public AppTheme getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Colours the screen with the theme: the status bar, the action bar's up arrow and the
     * themeable views of its content. Views added later are coloured when the content changes.
     * The theme does not become the app's current theme (see {@link ThemeManager}). Applied before
     * the screen is created, it colours the screen once it is.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        currentTheme = theme;
        if (theme == null) {
            return;
        }
        applyStatusBarColor(theme);
        if (!created) {
            return;
        }
        tintUpArrow(theme);
        View content = findViewById(android.R.id.content);
        if (content != null) {
            applyThemeToViews(content, theme);
        }
    }

    private void applyStatusBarColor(AppTheme theme) {
        if (isTranslucentStatus()) {
            return;
        }
        Integer color = theme.get(getStatusBarThemeColor());
        if (color != null) {
            getWindow().setStatusBarColor(ColorUtil.processColor(color, Mode.AUTO, getStatusBarColorFactor()));
        }
    }

    private void tintUpArrow(AppTheme theme) {
        ActionBar actionBar = getSupportActionBar();
        Integer color = theme.get(getNavbarIconColor());
        if (actionBar == null || color == null) {
            return;
        }
        TypedArray attributes = obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.homeAsUpIndicator});
        Drawable upArrow = attributes.getDrawable(0);
        attributes.recycle();
        if (upArrow != null) {
            upArrow = upArrow.mutate();
            upArrow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            actionBar.setHomeAsUpIndicator(upArrow);
        }
    }

    private static void applyThemeToViews(View view, AppTheme theme) {
        if (view instanceof NotAppThemeThemeable) {
            return;
        }
        if (view instanceof AppThemeThemeable) {
            ((AppThemeThemeable) view).applyTheme(theme);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyThemeToViews(group.getChildAt(i), theme);
            }
        }
    }

    /**
     * Sets up the action bar once the screen's content and toolbar exist; the base colours its up
     * arrow from the theme. Subclasses may override to configure the bar further.
     */
    protected void initActionBar() {
        if (currentTheme != null) {
            tintUpArrow(currentTheme);
        }
    }

    /**
     * Whether the screen was opened from a deep link (see {@link UriLauncher#launchFromDeepLink}),
     * so no screen of the app is beneath it.
     */
    public boolean isLaunchedFromDeepLink() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra(UriLauncher.EXTRA_LAUNCHED_FROM_DEEP_LINK, false);
    }

    /*
    Lifecycle
     */

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A theme applied before onCreate (e.g. the one of the guide's space) is kept.
        if (currentTheme == null && usesChameleon()) {
            currentTheme = ThemeManager.THEME;
        }
        super.onCreate(savedInstanceState);
        created = true;
        if (isTranslucentStatus()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (currentTheme != null) {
            applyStatusBarColor(currentTheme);
        }
        activityObservable.onCreate(savedInstanceState);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (currentTheme != null) {
            View content = findViewById(android.R.id.content);
            if (content != null) {
                applyThemeToViews(content, currentTheme);
            }
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initActionBar();
        activityObservable.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityObservable.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityObservable.onResume();
    }

    @Override
    protected void onPause() {
        activityObservable.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        activityObservable.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        activityObservable.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        activityObservable.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        activityObservable.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        activityObservable.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        activityObservable.onRestoreInstanceState(savedInstanceState);
    }

    /*
    Results
     */

    /**
     * Results go to the registered delegates first; only a result none of them handles reaches the
     * fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (!activityObservable.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        activityObservable.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A press a registered delegate consumes (e.g. closing a drawer) does not leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (!activityObservable.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /*
    Menus
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean show = super.onCreateOptionsMenu(menu);
        menuObservable.onCreateOptionsMenu(menu);
        return show;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return menuObservable.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menuObservable.onCreateContextMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        menuObservable.onContextItemSelected(item);
        return super.onContextItemSelected(item);
    }
}
