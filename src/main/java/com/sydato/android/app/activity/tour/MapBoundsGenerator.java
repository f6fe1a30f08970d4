package com.sydato.android.app.activity.tour;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/** Builds camera bounds that enclose a list of map coordinates. */
public interface MapBoundsGenerator {
    LatLngBounds createBounds(List<LatLng> coordinateList);
}
