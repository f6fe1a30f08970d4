/*
 * Models a location that can be shown on a map, along with what happens when it is "dropped".
 * Interactive pins open an in-app map viewer for a guide map. The Gmap pin family either opens an
 * external maps URL or starts GoogleMapsActivity with an id extra. Subclasses resolve display
 * names from the guide's DaoSession, and Serializable lets a list of pins travel in Intent extras,
 * as PinDropper does.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.app.activity.GoogleMapsActivity;
import com.sydato.android.model.Location;
import com.sydato.android.model.MapParams;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.Params;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.util.Util;

import java.io.Serializable;

abstract public class Pin implements Serializable {

    /**
     * -1 is used by pins that are not tied to a stored guide location.
     */
    protected final int locationId;

    protected Pin(int locationId) {
        this.locationId = locationId;
    }

    /**
     * With Google Maps available, the venue is shown in the app, and the venue argument is not
     * used; without it, a web link is built from the venue, and a null venue yields a null pin.
     */
    public static Pin getVenuePin(GuideVenue venue) {
        if (Util.hasGoogleMaps()) {
            return new GmapVenuePin();
        } else {
            return venue != null ? new GmapWebPin(venue) : null;
        }
    }

    /**
     * Uses location id -1 and the fixed id "geninfo" under the "poi" key; the name comes from the
     * first stored venue row.
     */
    private static class GmapVenuePin extends GmapPoiPin {
        public GmapVenuePin() {
            super(-1, "geninfo");
        }
        @Override
        public String getLocationName(DaoSession session) {
            GuideVenue venue = session.getGuideVenueDao().loadAll().get(0);
            return venue.getName();
        }
    }

    public int getLocationId() {
        return locationId;
    }

    public static class Interactive extends Pin {

        private final int mapId;

        public Interactive(int locationId, int mapId) {
            super(locationId);
            this.mapId = mapId;
        }

        /**
         * Opens the map through the viewer chosen for this guide, with the location id set so the
         * viewer can point to it.
         */
        @Override
        public void drop(long guideId, Context context) {
            MapParams mapParams = new MapParams(mapId, (int)guideId).setLocationId(locationId);
            MapViewerFactory.getViewer((int)guideId).viewMap(mapParams, context);
        }

        @Override
        public int getMapId() {
            return mapId;
        }

        @Override
        public String getLocationName(DaoSession session) {
            GuideLocation location = session.getGuideLocationDao().load((long) locationId);
            return location.getName();
        }

        @Override
        public String getMapName(DaoSession session) {
            GuideMap map = session.getGuideMapDao().load((long) mapId);
            return map.getName();
        }
    }

    static public class GmapWebPin extends GmapPin {

        private final float lat, lon;
        private final String locationName;

        /**
         * Copies coordinates and name at construction, so drop and getLocationName don't need a
         * session.
         */
        public GmapWebPin(GuideLocation location) {
            super((int)location.getId().longValue());
            lat = location.getLatitude();
            lon = location.getLongitude();
            locationName = location.getName();
        }

        public GmapWebPin(Location location) {
            super(-1);
            // Narrows the double coordinates to float.
            lat = location.getLatitude() == 0 ? 0 : (float)location.getLatitude();
            lon = location.getLongitude() == 0 ? 0 : (float)location.getLongitude();
            locationName = location.getName();
        }

        public GmapWebPin(GuideVenue venue) {
            super(-1);
            // Missing venue coordinates become 0.
            lat = venue.getLatitude() == null ? 0 : venue.getLatitude();
            lon = venue.getLongitude() == null ? 0 : venue.getLongitude();
            locationName = venue.getName();
        }

        @Override
        public void drop(long guideId, Context context) {
            Intent launchMapAppIntent = new Intent(Intent.ACTION_VIEW);
            launchMapAppIntent.setData(Uri.parse(Util.getGmapsUrl(locationName, lat, lon)));
            context.startActivity(launchMapAppIntent);
        }

        @Override
        public String getLocationName(DaoSession session) {
            return locationName;
        }

    }


    /**
     * Shared drop logic for in-app map pins: subclasses only choose the extra key under which the
     * id string is passed.
     */
    private static abstract class GmapAppPin extends GmapPin {
        protected final String id;
        protected GmapAppPin(int locationId, String id) {
            super(locationId);
            this.id = id;
        }
        @Override
        public void drop(long guideId, Context context) {
            Intent intent = new Intent(context, GoogleMapsActivity.class);
            Params params = new GuideParams(guideId);
            intent.putExtra(getIdKey(), id);
            params.setAsExtras(intent);
            context.startActivity(intent);
        }
        protected abstract String getIdKey();
    }

    public static class GmapEventPin extends GmapAppPin {

        public GmapEventPin(int locationId, int eventId) {
            super(locationId, String.valueOf(eventId));
        }

        protected String getIdKey() {
            return "event";
        };

        @Override
        public String getLocationName(DaoSession session) {
            GuideLocation event = session.getGuideLocationDao().load((long) locationId);
            return event.getName();
        }
    }

    public static class GmapPoiPin extends GmapAppPin {

        public GmapPoiPin(int locationId, int poiId) {
            super(locationId, String.valueOf(poiId));
        }

        private GmapPoiPin(int locationId, String id) {
            super(locationId, id);
        }

        protected String getIdKey() {
            return "poi";
        };

        @Override
        public String getLocationName(DaoSession session) {
            GuideLocation poi = session.getGuideLocationDao().load((long) locationId);
            return poi.getName();
        }
    }

    /**
     * Carries only a schedule id and passes it under the "adHocSchedule" key.
     */
    public static class GmapAdHocSchedulePin extends GmapPin {
        private final String id;

        public GmapAdHocSchedulePin(int scheduleId) {
            super(-1);
            this.id = String.valueOf(scheduleId);
        }

        private String getIdKey() {
            return "adHocSchedule";
        }

        @Override
        public void drop(long guideId, Context context) {
            Intent intent = new Intent(context, GoogleMapsActivity.class);
            intent.putExtra(getIdKey(), id);
            new GuideParams(guideId).setAsExtras(intent);
            context.startActivity(intent);
        }

        @Override
        public String getLocationName(DaoSession session) {
            GuideLocation location = session.getGuideLocationDao().load((long) locationId);
            return location.getName();
        }
    }


    /**
     * Base for pins not tied to a guide map: the map name is fixed and the map id is always -1.
     */
    private static abstract class GmapPin extends Pin {
        protected GmapPin(int locationId) {
            super(locationId);
        }

        @Override
        public String getMapName(DaoSession session) {
            return "Google Maps";
        }

        @Override
        public int getMapId() {
            return -1;
        }
    }

    abstract public void drop(long guideId, Context context);

    abstract public String getLocationName(DaoSession session);

    abstract public String getMapName(DaoSession session);

    abstract public int getMapId();

}
