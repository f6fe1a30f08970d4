package com.sydato.android.app.activity.tour;

/** Told when the user has arrived at the tour stop being walked to. */
public interface GeofenceEventListener {
    void onArrived();
}
