/*
 * Displays the bundled licenses page in a WebView under an action bar with a tinted back arrow;
 * the home button closes the screen.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.module_common.activity.GuidebookActivity;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.DrawableUtil;

/**
 * Shows open source license information for 3rd party libraries used in the app, loaded from a bundled HTML asset.
 */
public class OpenSourceActivity extends GuidebookActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, OpenSourceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_source);

        // Uses the current theme's navbar icon colour when a theme is present, and otherwise falls
        // back to the app colour resource.
        final int iconColors = getCurrentTheme() != null ? getCurrentTheme().get(ThemeColor.NAVBAR_ICON_PRIMARY) : ContextCompat.getColor(this, R.color.navbar_icon_primary);
        DrawableUtil.tintColorInt(this, R.drawable.ic_arrowback_24, iconColors);
        // The back button icon is set from the same drawable that was tinted on the line above.
        ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary);

        final WebView view = (WebView) findViewById(R.id.licenseWebView);
        view.loadUrl("file:///android_asset/licenses.html");
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int itemId = item.getItemId();
        switch (itemId) {
            // The action bar back arrow finishes this screen instead of navigating to a parent
            // activity.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
