/*
 * Turns a guide's events, POIs or locations into pins through PinFactory and shows them. A single
 * pin is dropped directly. Two or more go to MultiplePinActivity as a serialized list along with
 * the guide id.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.MultiplePinActivity;
import com.sydato.android.persistence.PinFactory;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.List;

public class PinDropper {

    private GuideDatabase db = null;
    private final long guideId;
    private final PinFactory pinFactory;

    /**
     * Opens the guide's database once; the factory reuses its session for every later lookup.
     */
    public PinDropper(Guide guide, Context context) {
        this.guideId = guide.getGuideId();
        this.db = guide.getDatabase(context);
        this.pinFactory = new PinFactory(db.getSession());
    }

    /**
     * Looks up the downloaded guide by id, narrowed to int; both constructors leave the same
     * state.
     */
    public PinDropper(long guideId, Context context){
        this.guideId = guideId;
        this.db = GuideSet.get().getDownloadedWithId((int) guideId).getDatabase(context);
        this.pinFactory = new PinFactory(db.getSession());
    }

    /**
     * A null or empty list does nothing. One pin calls its own drop, which decides between an
     * in-app map and an external app.
     */
    public void dropPins(List<Pin> pins, Context context) {
        if(pins == null || pins.isEmpty())
            return;

        if(pins.size() == 1) {
            pins.get(0).drop(guideId, context);
        } else if(pins.size() > 1) {
            Intent intent = new Intent(context, MultiplePinActivity.class);
            // Copies the list into an ArrayList for the activity params, which also get the guide
            // id as an int.
            MultiplePinActivity.Params params = new MultiplePinActivity.Params(new ArrayList<Pin>(pins), (int) guideId);
            params.setAsExtras(intent);
            context.startActivity(intent);
        }
    }

    public void pinEvent(int eventId, Context context) {
        dropPins(pinFactory.fromEvent(eventId), context);
    }

    public void pinPoi(int poiId, Context context) {
        dropPins(pinFactory.fromPoi(poiId), context);
    }

    public void pinLocation(int locationId, Context context) {
        dropPins(pinFactory.fromLocation(locationId), context);
    }

}
