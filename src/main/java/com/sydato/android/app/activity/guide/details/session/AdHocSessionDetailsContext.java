/*
 * Supplies the details screen data for an ad hoc schedule entry. The constructor loads the
 * matching ad hoc schedule item and copies its location fields into one Location. It then builds
 * the map pins from that single location. The overridden getters only return what the constructor
 * stored, and the superclass constructor runs before any of this.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.android.controller.Pin;
import com.sydato.android.model.Location;
import com.sydato.android.persistence.PinFactory;
import com.sydato.android.schedule.util.ScheduleUtilKotlin;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;

import java.util.ArrayList;
import java.util.List;

public class AdHocSessionDetailsContext extends SessionDetailsContext {

    public final GuideEvent session;
    private final String location;
    private final AdHocScheduleItem scheduleItem;
    private final ArrayList<Pin> pins;

    private Location selectedLocation;

    public AdHocSessionDetailsContext(Context context, Guide guide, GuideEvent session) {
        super(context, guide, session);
        this.session = session;
        location = session.getLocationString();

        // The item is looked up by guide id and session id. It must exist, because the next line
        // and the pin step below call methods on it without a null check.
        scheduleItem = ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItem(context, guide.getId(), session.getId());
        // Must run before the pin list is built, since it assigns selectedLocation, which becomes
        // the only entry of the list handed to the pin factory.
        setAdHocScheduleLocation(scheduleItem);

        DaoSession appSession = Persistence.GUIDE_SESSION.get(guide.getId());
        ArrayList<Location> locations = new ArrayList<Location>();
        locations.add(selectedLocation);
        // Pins are tied to the ad hoc schedule item's id rather than to a guide location record.
        pins = new PinFactory(appSession).fromAdHocEventLocations(locations, scheduleItem.getId());
    }

    /**
     * Latitude and longitude are copied only when non-null, so a missing coordinate leaves the new
     * Location's default in place. Name, address and the street-to-country parts are copied as
     * they are, nulls included.
     */
    private void setAdHocScheduleLocation(AdHocScheduleItem adHocScheduleItem) {
        Location loc = new Location();
        loc.setName(adHocScheduleItem.getLocationName());
        loc.setAddress(adHocScheduleItem.getLocationAddress());
        if (null != adHocScheduleItem.getLocationLat()) {
            loc.setLatitude(adHocScheduleItem.getLocationLat());
        }
        if (null != adHocScheduleItem.getLocationLon()) {
            loc.setLongitude(adHocScheduleItem.getLocationLon());
        }
        loc.setStreet(adHocScheduleItem.getLocationStreet());
        loc.setCity(adHocScheduleItem.getLocationCity());
        loc.setZipcode(adHocScheduleItem.getLocationZipcode());
        loc.setState(adHocScheduleItem.getLocationState());
        loc.setCountry(adHocScheduleItem.getLocationCountry());

        selectedLocation = loc;
    }

    @Override
    public String getLocation() {
        // This text comes from the session's own location string, not from the ad hoc item's
        // location name.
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
        return "event";
    }

    public AdHocScheduleItem getScheduleItem() {
        return scheduleItem;
    }
}
