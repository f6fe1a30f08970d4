/*
 * Fills map info windows: returning null from getInfoWindow keeps the default frame, and
 * getInfoContents inflates a layout whose label shows the marker title.
 */
package com.sydato.android.app.activity.tour;

import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.model.Marker;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;

public class TourInfoWindow implements GoogleMap.InfoWindowAdapter {

    private LayoutInflater inflater;

    public TourInfoWindow(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A new view is inflated on each call and is not cached.
        View view = inflater.inflate(R.layout.view_map_info_window, null);
        TextView title = view.findViewById(R.id.labelText);
        title.setText(marker.getTitle());
        return view;
    }

}
