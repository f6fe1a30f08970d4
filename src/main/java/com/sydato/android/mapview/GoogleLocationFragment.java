/*
 * Shows one coordinate on a Google map once both the map and the coordinate are known, whichever
 * comes first. onCreate asks for the map asynchronously. setLocation and onMapReady each store
 * their half and then call showLocation, which draws only when both halves are set.
 */
package com.sydato.android.mapview;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/** Small Google map of one location, with a marker on it and gestures off. */
public class GoogleLocationFragment extends SupportMapFragment implements OnMapReadyCallback {

    /**
     * Zoom level passed to newLatLngZoom; a larger value shows a smaller area around the marker.
     */
    private static final float ZOOM = 15f;

    private GoogleMap map;
    private LatLng location;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMapAsync(this);
    }

    /** Shows the location now if the map is ready, else as soon as it is. */
    public void setLocation(double latitude, double longitude) {
        location = new LatLng(latitude, longitude);
        showLocation();
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setAllGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        showLocation();
    }

    private void showLocation() {
        // A call that arrives before the other half is set returns here, and the later call draws.
        if (map == null || location == null) {
            return;
        }
        // Clearing first leaves exactly one marker when setLocation is called again with a new
        // coordinate.
        map.clear();
        map.addMarker(new MarkerOptions().position(location));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, ZOOM));
    }
}
