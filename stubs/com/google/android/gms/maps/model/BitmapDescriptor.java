// Stand-in for the Google Maps SDK's model (see com.google.android.gms.maps.MapView): a marker's
// image, kept as the bitmap or resource it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final Object image;

    BitmapDescriptor(Object image) {
        this.image = image;
    }
}
