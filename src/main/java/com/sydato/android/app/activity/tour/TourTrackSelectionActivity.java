/*
 * Lists the audio tracks of one tour so the user can pick one to play. onCreate reads the guide
 * and tour id from the intent, opens tour persistence only for a positive guide id, styles the
 * action bar and list, and fills the adapter with the tour's media tracks. Each row is a
 * TourTrackItemView, which reads the same intent extras itself and finishes this activity when it
 * starts navigation. start writes the extras in the form extractIntentExtras parses back.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AppThemeUtil;

import java.util.List;

public class TourTrackSelectionActivity extends ObservableActivity {

    /**
     * 0 is kept when no guide is passed, which leaves persistence null and the list empty.
     */
    private long guideId = 0L;
    private long tourId;
    private TourPreferences tourPreferences;
    private TourPersistence tourPersistence;

    private LinearLayout trackList;
    private BindableAdapter<GuideTourMediaTrack, TourTrackItemView> tourTrackAdapter;
    private GuidebookRecyclerView tourTrackRecyclerView;

    private String productIdentifier;

    private TourMetrics tourMetrics;

    private GuideTour tour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour_track_selection);

        extractIntentExtras();

        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        // Guide ids of 0 or below skip persistence, so no tracks are loaded.
        tourPersistence = guideId > 0 ? Persistence.TOUR_PERSISTENCE.get(guideId) : null;

        //Setup actionbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.select_audio_track);
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        tourTrackRecyclerView = (GuidebookRecyclerView) findViewById(R.id.tourTrackRecyclerView);
        int dividerColor = AppThemeUtil.getColor(this, R.color.row_keyline);
        tourTrackRecyclerView.setDivider(dividerColor);
        tourTrackRecyclerView.setLastDivider(dividerColor);
        // The adapter inflates R.layout.tour_track_item for each row and binds one
        // GuideTourMediaTrack to it.
        tourTrackAdapter = new BindableAdapter<>(R.layout.tour_track_item);
        tourTrackRecyclerView.setAdapter(tourTrackAdapter);

        if (tourPersistence != null) {
            // The tour is stored in a field, and its own id is used to load the tracks.
            tour = tourPersistence.getGuideTour(tourId);

            List<GuideTourMediaTrack> mediaTracks = tourPersistence.getTourMediaTracks(tour.getId());
            tourTrackAdapter.setItems(mediaTracks);
        }
    }

    private void extractIntentExtras() {
        if (getIntent() == null) {
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                GuideParams params = new GuideParams(extras);
                Guide guide = params.getGuide();
                guideId = guide != null ? guide.getGuideId() : 0;
                productIdentifier = guide != null ? guide.getProductIdentifier() : "";

                String tourIdString = extras.getString("id", "");
                // E.g. "42" parses to 42; "abc" throws NumberFormatException, caught below,
                // leaving tourId 0 while guideId and productIdentifier keep their values.
                tourId = !TextUtils.isEmpty(tourIdString) ? Long.valueOf(tourIdString) : 0;
            } catch (RuntimeException ignore) {
                // Malformed extras are ignored.
            }
        }
    }

    public static void start(Context context, long guideId, long tourId) {
        Intent intent = new Intent(context, TourTrackSelectionActivity.class);
        // GuideParams takes an int here, so the long guide id is narrowed by the cast.
        GuideParams params = new GuideParams((int) guideId);

        params.setAsExtras(intent);
        // Stored as a decimal string, the form both this activity and TourTrackItemView read back
        // with Long.valueOf.
        intent.putExtra("id", Long.toString(tourId));
        context.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button closes the screen; the superclass still receives the item and its
            // result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
