/*
 * Full-screen gallery of one tour stop's images, opened through start, which puts the guide's
 * params and the stop id into the intent for the inflated gallery views to read back. The action
 * bar shows only an up arrow, and that arrow closes the screen.
 */
package com.sydato.android.app.activity.tour.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;

public class TourGalleryActivity extends ObservableActivity {

    private boolean onHomeButton() {
        finish();
        return true;
    }

    private void setHomeAsUpIndicator() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Hides the title so only the up arrow shows.
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    public static void start(Activity fromActivity, long guideId, long tourStopId) {
        Intent intent = new Intent(fromActivity, TourGalleryActivity.class);
        // Both extras are read back by TourGalleryView, so the key "id" and the GuideParams layout
        // must match there.
        new GuideParams((int) guideId).setAsExtras(intent);
        intent.putExtra("id", tourStopId);

        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_tour_gallery);
        this.setHomeAsUpIndicator();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            return this.onHomeButton();
        }
        return super.onOptionsItemSelected(item);
    }
}
