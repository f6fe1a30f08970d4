package com.sydato.android.model;

import android.database.Cursor;

import com.sydato.android.view.MultipleChoiceView;
import com.sydato.persistence.guideset.guide.Guide;

import org.greenrobot.eventbus.EventBus;

/** Map search section of the guide's matching sessions; a pick is posted on the event bus. */
public class EventSectionData extends ListSectionData<MapSearchResult> implements MultipleChoiceView.ContentData<MapSearchResult> {

    /** The cursor is already limited to the guide's sessions; the guide is not needed again. */
    public EventSectionData(Cursor cursor, Guide guide) {
        super(MapSearchResult.readAll(MapSearchResult.Type.EVENT, cursor));
    }

    @Override
    public void onItemClick(MapSearchResult item) {
        EventBus.getDefault().post(item);
    }
}
