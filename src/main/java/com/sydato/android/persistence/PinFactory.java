/*
 * Builds the list of map pins for an event, a point of interest or a single guide location,
 * reading all data through DAOs from one DaoSession. Google-maps locations become native map pins
 * when Google Maps is available, and web pins otherwise. Every other location goes through
 * addPinsAtLocation, which adds one interactive pin per map that has a region for that location.
 * When a location adds no pins itself, the fallback reuses an interactive pin already in the list
 * for the same location, or else takes the lowest-ranked "Image" map of the guide. All these
 * helpers append to one list that the caller passes through the whole call.
 */
package com.sydato.android.persistence;

import android.database.sqlite.SQLiteException;

import com.sydato.android.controller.Pin;
import com.sydato.android.model.Location;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideLocationDao;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideMapDao;
import com.sydato.persistence.guide.GuidePoiLocation;
import com.sydato.persistence.guide.GuidePoiLocationDao;
import com.sydato.persistence.guide.GuideRegion;
import com.sydato.persistence.guide.GuideRegionDao;
import com.sydato.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PinFactory {
    private final GuideLocationDao locationDao;
    private final GuideRegionDao regionDao;
    private final GuidePoiLocationDao poiLocationDao;
    private final GuideEventLocationDao eventLocationDao;
    private final GuideMapDao mapDao;
    /**
     * Read once at construction; a later change in Google Maps availability is not seen by this
     * instance.
     */
    private final boolean hasGoogleMaps;

    public PinFactory(final DaoSession newGuideSession) {
        this.locationDao = newGuideSession.getGuideLocationDao();
        this.regionDao = newGuideSession.getGuideRegionDao();
        this.poiLocationDao = newGuideSession.getGuidePoiLocationDao();
        this.eventLocationDao = newGuideSession.getGuideEventLocationDao();
        this.mapDao = newGuideSession.getGuideMapDao();
        hasGoogleMaps = Util.hasGoogleMaps();
    }

    /**
     * If neither an existing pin nor a default image map is found, the location contributes no pin
     * at all.
     */
    private void addPinlessLocation(final int locationId, final List<Pin> pins) {
        Pin pin = getPin(locationId, pins);
        if (pin != null) {
            // When getExisting matched, this appends the same pin instance that is already in the
            // list, so the list then holds it twice.
            pins.add(pin);
        }
    }

    private void addPinsAtLocation(final int locationId, final List<Pin> pins) {
        // Size before this location's pins are added; comparing it afterwards shows whether any
        // map matched.
        final int groupSize = pins.size();

        // The set removes duplicate map ids: regions on maps 3, 3 and 5 give two pins, one for map
        // 3 and one for map 5. HashSet iteration order is not defined, so the order of these pins
        // is not fixed.
        final Set<Integer> maps = mapsWithLocation(locationId);
        for (int mapId : maps) {
            pins.add(new Pin.Interactive(locationId, mapId));
        }

        // The fallback runs whenever this location added no pins itself.
        final boolean tookNoAction = groupSize == pins.size();
        if (tookNoAction) {
            addPinlessLocation(locationId, pins);
        }
    }

    private Pin getDefaultFromGuide(int locationId) {
        // All maps are queried on every call, sorted by ascending Rank. The first one whose type
        // is "Image", in any letter case, becomes the default; the method returns null when there
        // is none.
        List<GuideMap> maps = mapDao.queryBuilder()
                .orderAsc(GuideMapDao.Properties.Rank)
                .list();

        for (GuideMap map : maps) {
            if ("Image".equalsIgnoreCase(map.getMapType())) {
                return new Pin.Interactive(locationId, map.getId().intValue());
            }
        }
        return null;
    }

    private Pin getExisting(int locationId, List<Pin> pins) {
        for (Pin pin : pins) {
            // Only interactive pins can be reused; Google-maps and web pins in the list never
            // match.
            if (pin instanceof Pin.Interactive && locationId == pin.getLocationId()) {
                return pin;
            }
        }
        return null;
    }

    private Pin getPin(int locationId, List<Pin> pins) {
        Pin pin = getExisting(locationId, pins);
        return pin == null ? getDefaultFromGuide(locationId) : pin;
    }

    private Set<Integer> mapsWithLocation(final int locationId) {
        final Set<Integer> maps = new HashSet<>();
        for (final GuideRegion region : regionsWithLocation(locationId)) {
            maps.add(region.getMapId());
        }
        return maps;
    }

    /**
     * A SQLiteException gives an empty list, so the location then falls through to the fallback
     * path instead of failing.
     */
    private List<GuideRegion> regionsWithLocation(final int locationId) {
        try {
            return regionDao.queryBuilder()
                    .where(GuideRegionDao.Properties.LocationId.eq(locationId))
                    .list();
        } catch(SQLiteException e){
            return Collections.emptyList();
        }
    }

    public ArrayList<Pin> fromAdHocEventLocations(List<Location> locations, long eventId) {
        ArrayList<Pin> pins = new ArrayList<>();
        for (Location location : locations){
            // Null locations and locations whose latitude or longitude is exactly 0 get no pin.
            // With Google Maps, each pin carries only the event id, so two valid locations give
            // two pins built from the same id.
            if(location != null && location.getLatitude()!=0 && location.getLongitude() != 0) {
                if (hasGoogleMaps) {
                    pins.add(new Pin.GmapAdHocSchedulePin((int) eventId));
                } else {
                    pins.add(new Pin.GmapWebPin(location));
                }
            }
        }
        return pins;
    }

    public ArrayList<Pin> fromEvent(final int eventId) {
        final List<GuideEventLocation> eventLocations =
            eventLocationDao.queryBuilder()
                .where(GuideEventLocationDao.Properties.EventId.eq(eventId))
                .list();

        return fromEventLocations(eventLocations);
    }

    /**
     * Link rows whose location is null are skipped. Non-gmaps locations share the pins list, so
     * the fallback can reuse an interactive pin added by an earlier location in this same loop.
     */
    public ArrayList<Pin> fromEventLocations(List<GuideEventLocation> eventLocations) {
        final ArrayList<Pin> pins = new ArrayList<>();

        for (GuideEventLocation eventLocation : eventLocations) {
            GuideLocation location = eventLocation.getLocation();
            if (location == null) {
                continue;
            }

            if (location.isGmaps()) {
                if (hasGoogleMaps) {
                    pins.add(new Pin.GmapEventPin(location.getId().intValue(),
                        eventLocation.getEventId().intValue()));
                } else {
                    pins.add(new Pin.GmapWebPin(location));
                }
            } else {
                addPinsAtLocation(location.getId().intValue(), pins);
            }
        }

        return pins;
    }

    public ArrayList<Pin> fromLocation(final int locationId) {
        // A missing location loads as null and is not rejected; pins are still built from any
        // regions that carry this id.
        GuideLocation guideLocation = this.locationDao.load((long)locationId);
        if (guideLocation != null) {
            if ("gmaps".equalsIgnoreCase(guideLocation.getLocationType())) {
                // Google-maps locations have no regions to pin on, so callers must use the POI or
                // event variants, which build Google-maps pins for them.
                throw new RuntimeException("Use fromPoiLocation() or fromEventLocation() for gmaps location.");
            }
        }

        final ArrayList<Pin> pins = new ArrayList<>();
        addPinsAtLocation(locationId, pins);

        return pins;
    }

    public ArrayList<Pin> fromPoi(int poiId) {
        final List<GuidePoiLocation> poiLocations =
            poiLocationDao.queryBuilder()
                .where(GuidePoiLocationDao.Properties.PoiId.eq(poiId))
                .list();

        return fromPoiLocations(poiLocations);
    }

    /**
     * Works like fromEventLocations, except that native Google-maps pins carry the POI id instead
     * of the event id.
     */
    public ArrayList<Pin> fromPoiLocations(List<GuidePoiLocation> poiLocations) {
        final ArrayList<Pin> pins = new ArrayList<>();

        for (final GuidePoiLocation poiLocation: poiLocations) {
            final GuideLocation guideLocation = poiLocation.getLocation();
            if (guideLocation == null) {
                continue;
            }

            if (guideLocation.isGmaps()) {
                if (hasGoogleMaps) {
                    pins.add(new Pin.GmapPoiPin(
                        guideLocation.getId().intValue(), poiLocation.getPoiId().intValue()));
                } else {
                    pins.add(new Pin.GmapWebPin(guideLocation));
                }
            } else {
                addPinsAtLocation(guideLocation.getId().intValue(), pins);
            }
        }

        return pins;
    }

}
