package com.sydato.android.app.activity.tour;

import S.c_2;

import U.d_2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.AppResources;

/**
 * Info window adapter whose contents show the marker's c() text in view_map_info_window.
 * getInfoWindow always returns null.
 */
public class TourInfoWindow implements c_2.b_2 {

    private LayoutInflater inflater;

    public TourInfoWindow(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View getInfoWindow(d_2 marker) {
        return null;
    }

    @Override
    public View getInfoContents(d_2 marker) {
        View view = inflater.inflate(AppResources.layout.view_map_info_window, null);
        TextView title = view.findViewById(AppResources.id.labelText);
        title.setText(marker.c());
        return view;
    }

}
