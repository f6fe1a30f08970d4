package com.sydato.android.model;

import android.database.Cursor;

import com.sydato.android.view.MultipleChoiceView;

import org.greenrobot.eventbus.EventBus;

/** Map search section of location matches; a pick is posted on the event bus. */
public class LocationSectionData extends ListSectionData<MapSearchResult> implements MultipleChoiceView.ContentData<MapSearchResult> {

    public LocationSectionData(Cursor cursor) {
        super(MapSearchResult.readAll(MapSearchResult.Type.LOCATION, cursor));
    }

    @Override
    public void onItemClick(MapSearchResult item) {
        EventBus.getDefault().post(item);
    }
}
