/*
 * Abstract base map view for tour screens. The constructor finds the hosting ObservableActivity,
 * reads the product identifier and guide id from the intent's GuideParams, opens tour persistence
 * for that guide, and derives badge and path colours from the theme. setTourId loads the tour and
 * requests the map. onMapReady stores the map and registers for onMapLoaded, which subclasses
 * override to draw. createBounds turns a coordinate list into camera bounds.
 */
package com.sydato.android.app.activity.tour;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.DimensionUtil;
import com.sydato.util.Util;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.List;

public abstract class TourMapView extends MapView implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, MapBoundsGenerator {

    /**
     * Alpha given to both path colours, so routes show the map through them.
     */
    protected final static float PATH_ALPHA = 0.7f;

    /**
     * Draw order: paths under markers, markers under labels, highlighted labels on top.
     */
    protected final static float PATH_Z_INDEX = 0;
    protected final static float MARKER_Z_INDEX = 1;
    protected final static float LABEL_Z_INDEX = 2;
    protected final static float HIGHLIGHTED_LABEL_Z_INDEX = 3;

    protected final static float HALF_ADJUST_FACTOR = 0.5f;
    protected final static float QUARTER_ADJUST_FACTOR = 0.5f;
    protected final static float ONE_AND_HALF_ADJUST_FACTOR = 1.5f;

    /**
     * tour and tourId are set by setTourId. guideId comes from the extras and stays 0 without a
     * guide.
     */
    protected GuideTour tour;
    protected long tourId;
    protected long guideId;

    protected GoogleMap map;

    protected TourPersistence tourPersistence;

    /**
     * Stays null when the intent, extras or parsing fail, and becomes an empty string when the
     * params hold no guide.
     */
    protected String productIdentifier;

    @ColorInt
    protected int badgeColor;

    @ColorInt
    protected int badgeColorHighlighted;

    @ColorInt
    protected int badgeColorUnvisited;

    @Px
    protected int pathWidth;

    @ColorInt
    protected int pathColorUnvisited;

    @ColorInt
    protected int pathColor;

    private final ObservableActivity activity;

    public TourMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context must resolve through FragmentComponentManager.findActivity to an
        // ObservableActivity.
        this.activity = (ObservableActivity) FragmentComponentManager.findActivity(context);
        // extractExtras must run first, because the persistence lookup is keyed by the guideId it
        // sets.
        this.extractExtras();
        this.tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);

        setUpColors();
    }

    private void extractExtras() {
        // Returns silently without an intent or extras, leaving guideId 0 and productIdentifier
        // null.
        if (activity.getIntent() == null) return;

        Bundle extras = activity.getIntent().getExtras();

        if (extras == null) return;

        try {
            GuideParams params = new GuideParams(extras);
            Guide guide = params.getGuide();

            productIdentifier = guide != null ? params.getGuide().getProductIdentifier() : "";
            guideId = guide != null ? guide.getGuideId() : 0;

        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    private void setUpColors() {
        // badgeColor is assigned inside the call from the theme's highlight_bgd. The unvisited
        // badge adjusts its brightness with factor 0.5 when the badge is bright and 1.5 otherwise.
        boolean isBright = ColorUtil.isBright(badgeColor = AppThemeUtil.getColor(getContext(), R.color.highlight_bgd));
        if (isBright) {
            badgeColorUnvisited = ColorUtil.adjustBrightness(badgeColor, QUARTER_ADJUST_FACTOR);
        } else {
            badgeColorUnvisited = ColorUtil.adjustBrightness(badgeColor, ONE_AND_HALF_ADJUST_FACTOR);
        }

        badgeColorHighlighted = AppThemeUtil.getColor(getContext(), R.color.button_primary_bgd);

        // Both path colours reuse the badge colours at alpha 0.7.
        pathColorUnvisited = ColorUtil.adjustAlpha(badgeColorUnvisited, PATH_ALPHA);

        pathColor = ColorUtil.adjustAlpha(badgeColor, PATH_ALPHA);

        // Path width is 6 dp, converted to pixels for this display.
        pathWidth = DimensionUtil.dpToPx(getContext(), 6f);

        // If the theme's highlight matches the badge colour, it is shifted by 0.5 so highlighted
        // labels stay distinct.
        if (badgeColorHighlighted == badgeColor) {
            badgeColorHighlighted = ColorUtil.lightenOrDarkenColorByAmount(badgeColorHighlighted, HALF_ADJUST_FACTOR, true);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for subclasses, disables 3D buildings and registers this view for the
        // loaded callback.
        map = googleMap;
        map.setBuildingsEnabled(false);
        if (map != null) {
            map.setOnMapLoadedCallback(this);
        }
    }

    /**
     * Empty hook that subclasses override to draw once tiles are loaded.
     */
    @Override
    public void onMapLoaded() {}

    /**
     * Must be called for the map to appear. getMapAsync runs only when Play services are
     * available; otherwise onMapReady never fires.
     */
    public void setTourId(long tourId) {
        this.tourId = tourId;
        this.tour = tourPersistence.getGuideTour(tourId);

        if (Util.isGooglePlayServicesAvailable(getContext())) {
            MapsInitializer.initialize(getContext());
            this.getMapAsync(this);
        }
    }

    /**
     * provide bounds object for shown coordinates
     *
     * @param coordinateList coordinates that was used for generation bounds object
     * @return LatLngBounds object that contains the path coordinates
     */
    @Override
    public LatLngBounds createBounds(List<LatLng> coordinateList) {
        LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();

        // With more than one coordinate, the bounds also take four points from SphericalUtil.computeOffset around the
        // first and the last coordinate, using 70 with 0, 180, 270 and 90. A single coordinate
        // contributes only itself.
        if (coordinateList.size() > 1) {
            LatLng firstPath = coordinateList.get(0);
            LatLng lastPath = coordinateList.get(coordinateList.size() - 1);

            // The idea is to get all the paths from the first stop without overlooking
            latLngBuilder.include(SphericalUtil.computeOffset(firstPath, 70, 0));
            latLngBuilder.include(SphericalUtil.computeOffset(firstPath, 70, 180));
            latLngBuilder.include(SphericalUtil.computeOffset(firstPath, 70, 270));
            latLngBuilder.include(SphericalUtil.computeOffset(firstPath, 70, 90));

            // The idea is to get all the paths from the last stop without overlooking anything
            latLngBuilder.include(SphericalUtil.computeOffset(lastPath, 70, 0));
            latLngBuilder.include(SphericalUtil.computeOffset(lastPath, 70, 180));
            latLngBuilder.include(SphericalUtil.computeOffset(lastPath, 70, 270));
            latLngBuilder.include(SphericalUtil.computeOffset(lastPath, 70, 90));
        }

        // this is to have the closed bound that clones the path
        for (LatLng latLng : coordinateList) {
            latLngBuilder.include(latLng);
        }

        return latLngBuilder.build();
    }

}
