package com.sydato.android.view;

import android.content.Context;

import com.sydato.persistence.GuideDatabase;

/** Search over the places of a guide's Google map: sessions and pois at its gmaps locations. */
public class GoogleMapSearchView extends BaseMapSearchView {

    public GoogleMapSearchView(Context context) {
        super(context, null);
    }

    @Override
    protected BaseMapSearchResultsView makeResultsView(GuideDatabase database, Context context) {
        return new GoogleMapSearchResultsView(database, context);
    }
}
