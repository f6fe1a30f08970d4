package com.sydato.android.app.activity.tour;

/** Told when the en-route map has finished zooming to the leg. */
public interface AnimationCompleteListener {
    void mapZoomAnimationComplete();
}
