/*
 * Full-screen tour map. start() is the entry point: it puts the guide id and tour id in the intent
 * and launches for result with request code 10. onCreate rejects intents without "id", gives the
 * id to TourFullscreenMapView, and each lifecycle override passes its callback to that view before
 * calling super. The home button finishes the activity.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.util.ActionBarUtil;

public class TourFullscreenMapActivity extends ObservableActivity {

    private TourFullscreenMapView mapView;

    /**
     * Launches through startActivityForResult with request code 10.
     */
    public static void start(Activity parent, long guideId, long tourId) {
        Intent intent = new Intent(parent, TourFullscreenMapActivity.class);
        // The cast narrows guideId to int, so values outside the int range wrap.
        new GuideParams((int) guideId).setAsExtras(intent);
        intent.putExtra("id", tourId);
        parent.startActivityForResult(intent, 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tour_fullscreen_map);
        setHomeAsUpIndicator();

        // Callers that skip start() fail here at once, so the -1 default below is never used.
        if (!getIntent().hasExtra("id")) {
            throw new IllegalArgumentException(
                    "TourFullscreenMapActivity started without a tour ID, " +
                            "only use TourFullscreenMapActivity.start()!");
        }
        long tourId = getIntent().getLongExtra("id", -1L);

        mapView = (TourFullscreenMapView) findViewById(R.id.mapView);
        // The view receives the saved-state bundle here; the lifecycle overrides below pass each
        // later callback to it in turn.
        mapView.onCreate(savedInstanceState);

        mapView.setTourId(tourId);
    }

    private boolean onHomeButton() {
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home or up button closes the activity without setting a result.
            return onHomeButton();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    private void setHomeAsUpIndicator() {
        // When there is no action bar, none of the home or title setup is applied.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            ActionBarUtil
                    .setBackButtonIcon(
                            this,
                            R.drawable.ic_cancel_24,
                            R.color.navbar_icon_primary);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            // The up button shows a cancel icon, and the activity icon is replaced with
            // R.drawable.trans.
            supportActionBar.setTitle(R.string.TOUR_MAP);
            supportActionBar.setIcon(R.drawable.trans);
        }
    }
}
