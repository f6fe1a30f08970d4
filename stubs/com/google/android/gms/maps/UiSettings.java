// Stand-in for the Google Maps SDK (see MapView): the map's controls, which draw nothing here.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
