// Stand-in for the Google Maps SDK (see MapView): where a camera update moves the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    static CameraUpdate bounds(LatLngBounds bounds) {
        return new CameraUpdate(new CameraPosition(bounds.getCenter(), -1));
    }
}
