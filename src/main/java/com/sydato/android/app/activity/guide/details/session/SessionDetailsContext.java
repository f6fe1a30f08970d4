/*
 * Supplies the details screen for a single guide event. The constructor looks up the event's
 * location rows once in the guide's DAO session. From them it derives a display name, a
 * first-location coordinate and the map pins, which the overridden getters then return unchanged.
 * The public session field also feeds SpotsRemainingPill and the registration flag.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.ModuleDetailsContext;
import com.sydato.android.controller.Pin;
import com.sydato.android.persistence.PinFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;

import java.util.ArrayList;
import java.util.List;

public class SessionDetailsContext extends ModuleDetailsContext {

    /**
     * Null with no location rows, a shared multiple-locations label with two or more, otherwise
     * the single location's name.
     */
    private final String location;
    private final float locationLat;
    private final float locationLon;
    private final ArrayList<Pin> pins;

    public SessionDetailsContext(Context context, Guide guide, GuideEvent session) {
        super(context, guide, session);
        this.session = session;

        DaoSession daoSession = Persistence.GUIDE_SESSION.get(guide.getId());
        // Matches rows whose event id equals getId(); the same list goes to all three derivations
        // and to the pin factory, so they agree on one snapshot.
        List<GuideEventLocation> eventLocations = daoSession.getGuideEventLocationDao().queryBuilder().where(GuideEventLocationDao.Properties.EventId.eq(getId())).list();
        location = getLocation(eventLocations);
        pins = new PinFactory(daoSession).fromEventLocations(eventLocations);
        locationLat = getLocationLat(eventLocations);
        locationLon = getLocationLon(eventLocations);
    }

    @Override
    public String getLocation() {
        return location;
    }

    private String getLocation(List<GuideEventLocation> eventLocations) {
        if (eventLocations.isEmpty()) {
            return null;
        }

        // Example: two rows yield the MULTIPLE_LOCATIONS string instead of either name, while the
        // coordinates below still come from the first row.
        if (eventLocations.size() > 1) {
            return getString(R.string.MULTIPLE_LOCATIONS);
        }

        GuideLocation location = eventLocations.get(0).getLocation();
        // A row whose location link is missing yields an empty string rather than the null used
        // for no rows.
        return location == null ? "" : location.getName();
    }

    @Override
    public float getLocationLat() {
        return locationLat;
    }

    /**
     * Takes only the first row; 0 is returned when there are no rows, no location or no latitude,
     * so 0 cannot be told apart from a real zero coordinate.
     */
    private float getLocationLat(List<GuideEventLocation> eventLocations) {
        if (eventLocations.isEmpty()) {
            return 0;
        }
        // TODO: Handle multiple latlong?
        int size = eventLocations.size();
        GuideLocation location = eventLocations.get(0).getLocation();
        return location == null || location.getLatitude() == null ? 0 : location.getLatitude().floatValue();
    }

    @Override
    public float getLocationLon() {
        return locationLon;
    }

    /**
     * Same rule as the latitude: first row only, 0 for any missing piece.
     */
    private float getLocationLon(List<GuideEventLocation> eventLocations) {
        if (eventLocations.isEmpty()) {
            return 0;
        }
        // TODO: Handle multiple latlong?
        int size = eventLocations.size();
        GuideLocation location = eventLocations.get(0).getLocation();
        return location == null || location.getLongitude() == null ? 0 : location.getLongitude().floatValue();
    }

    @Override
    public List<Pin> getPins() {
        return pins;
    }

    @Override
    public String getType() {
        return "event";
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    /**
     * Read from the session on each call rather than cached at construction.
     */
    public Boolean getRegistrationRequired() {
        return session.getRegistrationRequired();
    }

    /**
     * Assigned in the constructor after the superclass constructor has run; SpotsRemainingPill
     * reads it to get the event it shows.
     */
    public final GuideEvent session;
}
