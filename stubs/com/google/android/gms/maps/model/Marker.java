// Stand-in for the Google Maps SDK's model (see com.google.android.gms.maps.MapView): a marker on
// a map, with what it was added with.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final MarkerOptions options;
    private final String id;
    private final List<Marker> map;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, String id, List<Marker> map) {
        this.options = options;
        this.id = id;
        this.map = map;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public float getZIndex() {
        return options.zIndex;
    }

    /** The bitmap or resource id of the marker's icon, or null for the default pin. */
    public Object getIcon() {
        return options.icon == null ? null : options.icon.image;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        map.remove(this);
    }
}
