package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.persistence.GuideDatabase;

/** Search over the guide's own (image) maps: sessions, pois and locations marked on them. */
public class MapSearchView extends BaseMapSearchView {

    public MapSearchView(Context context) {
        this(context, null);
    }

    public MapSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseMapSearchResultsView makeResultsView(GuideDatabase database, Context context) {
        return new MapSearchResultsView(database, context);
    }
}
