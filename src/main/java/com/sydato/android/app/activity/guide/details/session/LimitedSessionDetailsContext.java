/*
 * Supplies the details screen data for a limited event. The constructor queries this guide's
 * event-location links for the event, then derives the location label and the map pins from them
 * once. The getters return those stored values, and the type string is "limited_event|event".
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.android.R;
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

public class LimitedSessionDetailsContext extends SessionDetailsContext {

    public final GuideEvent session;

    private final String location;
    private final ArrayList<Pin> pins;


    public LimitedSessionDetailsContext(Context context, Guide guide, GuideEvent session) {
        super(context, guide, session);
        this.session = session;

        // getId is inherited and is called only after super(...) has run, so the query can filter
        // on it here.
        DaoSession appSession = Persistence.GUIDE_SESSION.get(guide.getId());
        // Locations linked to this event
        List<GuideEventLocation> locations =
                appSession.getGuideEventLocationDao().queryBuilder()
                        .where(GuideEventLocationDao.Properties.EventId.eq(getId()))
                        .list();

        this.location = getLocation(locations);
        this.pins = new PinFactory(appSession).fromEventLocations(locations);
    }


    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public List<Pin> getPins() {
        return pins;
    }

    @Override
    public String getType() {
        return "limited_event|event";
    }

    /**
     * No links give null, and more than one gives the localized multiple-locations string without
     * reading any of them. Exactly one gives that location's name, or an empty string when the
     * link has no location.
     */
    private String getLocation(List<GuideEventLocation> locations) {
        if (locations.isEmpty()) {
            return null;
        } else if (locations.size() > 1) {
            return getString(R.string.MULTIPLE_LOCATIONS);
        } else{
            GuideLocation location = locations.get(0).getLocation();
            return location == null ? "" : location.getName();
        }
    }
}
