package com.sydato.android.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapsInitializer;

/** Frame of a details screen's location map; it passes the location on to the map fragment inside it. */
public class LocationViewCompat extends FrameLayout {

    private GoogleLocationFragment mapFragment;

    public LocationViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(Context context, GoogleLocationFragment mapFragment) {
        MapsInitializer.initialize(context);
        this.mapFragment = mapFragment;
    }

    /** Needs initialize first. */
    public void setLocation(float latitude, float longitude) {
        mapFragment.setLocation(latitude, longitude);
    }
}
