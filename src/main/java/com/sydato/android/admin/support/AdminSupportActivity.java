/*
 * Hosts a support screen for one guide. start puts the guide id into the launch intent as extras
 * and opens the activity. onCreate inflates a layout holding a SupportView and sets up a toolbar
 * with no title and a custom back arrow. Each resume asks that view to record a tracking event.
 */
package com.sydato.android.admin.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.util.ActionBarUtil;

public class AdminSupportActivity extends ObservableActivity {
    SupportView supportView;

    /**
     * The caller's context is used to start the activity, and the guide id travels only as intent
     * extras set by GuideParams.
     */
    public static void start(Context context, int guideId) {
        Intent intent = new Intent(context, AdminSupportActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support);

        supportView = findViewById(R.id.supportView);

        Toolbar toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // Hide title and set custom back arrow
            toolbar.setTitle(null);
            setTitle(null);

            ActionBarUtil.setBackButtonIcon(this,
                    R.drawable.ic_arrowback_24,
                    R.color.navbar_icon_primary);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow reports android.R.id.home and is treated like the system back
        // action; any other item returns false as unhandled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, not only after creation, so coming back to the screen tracks
        // the view again.
        supportView.trackSupportView();
    }
}
