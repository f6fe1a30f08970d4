package com.sydato.android.model;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * Parameters of a map screen: the guide and the map to show and, optionally, the location to
 * select on it. Written to a bundle by {@link #toBundle()} and read back by the bundle
 * constructor.
 */
public class MapParams extends GuideParams {

    private static final String KEY_MAP_ID = "mapId";
    private static final String KEY_LOCATION_ID = "locationId";

    /**
     * The location id of parameters that select no location.
     */
    private static final int NO_LOCATION = -1;

    private final int mapId;
    private int locationId = NO_LOCATION;

    public MapParams(int mapId, int guideId) {
        super(guideId);
        this.mapId = mapId;
    }

    /**
     * Reads what {@link #toBundle()} wrote; missing values give map id -1 and no location.
     */
    public MapParams(@Nullable Bundle bundle) {
        super(bundle);
        if (bundle == null) {
            this.mapId = -1;
        } else {
            this.mapId = bundle.getInt(KEY_MAP_ID, -1);
            this.locationId = bundle.getInt(KEY_LOCATION_ID, NO_LOCATION);
        }
    }

    /**
     * Selects a location on the map; -1 selects none.
     *
     * @return these parameters, for chaining
     */
    public MapParams setLocationId(int locationId) {
        this.locationId = locationId;
        return this;
    }

    public int getMapId() {
        return mapId;
    }

    public boolean hasLocationId() {
        return locationId != NO_LOCATION;
    }

    public int getLocationId() {
        return locationId;
    }

    /**
     * The folder of the guide's downloaded bundle (holding its database and map images), or null
     * when the guide is not on the device.
     */
    @Nullable
    public String getRootPath() {
        Guide guide = getGuide();
        return guide == null ? null : guide.getBundle().getFile("").getAbsolutePath();
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putInt(KEY_MAP_ID, mapId);
        if (hasLocationId()) {
            bundle.putInt(KEY_LOCATION_ID, locationId);
        }
        return bundle;
    }
}
