/*
 * Holds the details of a single POI inside a guide, with its location data loaded once in the
 * constructor. The POI's location links are queried from the guide session and turned into a
 * display name, a pin list and the first link's coordinates. The getters only return these cached
 * values, so changes to the locations after construction are not seen. The subtitle is the POI's
 * trimmed label.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.ModuleDetailsContext;
import com.sydato.android.controller.Pin;
import com.sydato.android.persistence.PinFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiLocation;
import com.sydato.persistence.guide.GuidePoiLocationDao;

import java.util.ArrayList;
import java.util.List;

public class PoiDetailsContext extends ModuleDetailsContext {
    public final GuidePoi poi;
    private final ArrayList<Pin> pins;
    private final float locationLat;
    private final float locationLon;
    private final String location;

    public PoiDetailsContext(Context context, Guide guide, GuidePoi poi) {
        super(context, guide, poi);

        final DaoSession session = Persistence.GUIDE_SESSION.get(guide.getId());
        // getId is called before this.poi is assigned, so the id it returns must come from what
        // the superclass constructor stored.
        final List<GuidePoiLocation> locations = session.getGuidePoiLocationDao().queryBuilder()
                .where(GuidePoiLocationDao.Properties.PoiId.eq(getId())).list();

        this.poi = poi;
        this.location = getLocation(locations);
        // One pin is built per location link from the same query result, so the pins and location
        // name always describe the same locations.
        this.pins = new PinFactory(session).fromPoiLocations(locations);
        this.locationLat = getLocationLat(locations);
        this.locationLon = getLocationLon(locations);
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public float getLocationLat() {
        return locationLat;
    }

    @Override
    public float getLocationLon() {
        return locationLon;
    }

    @Override
    public List<Pin> getPins() {
        return pins;
    }

    @Override
    public String getSubtitle() {
        final String label = poi.getLabel();
        // label may be null
        if (label == null)
            return null;

        final String trimmed = label.trim();
        // A label of only whitespace, such as "  ", becomes null rather than an empty subtitle.
        return !TextUtils.isEmpty(trimmed) ? trimmed : null;
    }

    @Override
    public String getType() {
        return "poi";
    }

    private String getLocation(List<GuidePoiLocation> poiLocations) {
        // No links give null, two or more give the localized multiple-locations text, and exactly
        // one gives that location's name or null when the link has no location; for three links
        // the result is the MULTIPLE_LOCATIONS string.
        if (poiLocations.isEmpty()) {
            return null;
        } else if (poiLocations.size() > 1) {
            return getString(R.string.MULTIPLE_LOCATIONS);
        } else {
            GuidePoiLocation poiLocation = poiLocations.get(0);
            GuideLocation location = poiLocation.getLocation();
            return location != null ? location.getName() : null;
        }
    }

    // Uses the first location only
    private float getLocationLat(List<GuidePoiLocation> poiLocations) {
        if (poiLocations.isEmpty()) {
            // 0 stands for "no coordinate", so a missing location cannot be told apart from a real
            // latitude of 0.
            return 0;
        } else {
            GuidePoiLocation poiLocation = poiLocations.get(0);
            GuideLocation location = poiLocation.getLocation();
            return location != null && location.getLatitude() != null ? location.getLatitude().floatValue() : 0;
        }
    }

    // Uses the first location only
    private float getLocationLon(List<GuidePoiLocation> poiLocations) {
        if (poiLocations.isEmpty()) {
            return 0;
        } else {
            GuidePoiLocation poiLocation = poiLocations.get(0);
            GuideLocation location = poiLocation.getLocation();
            // A link with no location or no longitude falls back to 0, the same as when there are
            // no links.
            return location != null && location.getLongitude() != null ? location.getLongitude().floatValue() : 0;
        }
    }
}
