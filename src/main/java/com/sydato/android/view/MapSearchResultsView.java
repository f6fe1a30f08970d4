/*
 * Runs a map search for a query and fills the choice view with sections. First comes events, then
 * one section for each POI category with matches, in the order loadAll returns them, then
 * locations. Each non-empty cursor is passed to its section data object, and each empty cursor is
 * closed here.
 */
package com.sydato.android.view;

import android.content.Context;
import android.database.Cursor;

import com.sydato.android.R;
import com.sydato.android.model.EventSectionData;
import com.sydato.android.model.LocationSectionData;
import com.sydato.android.model.PoiSectionData;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.GuidePoiCategory;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.List;

public class MapSearchResultsView extends BaseMapSearchResultsView {
    public MapSearchResultsView(GuideDatabase database, Context context) {
        super(database, context);
    }

    @Override
    protected void searchInternal(String query, Guide guide) {

        // Removes the previous query's sections before adding new ones.
        multipleChoiceView.clear();

        Cursor eventCursor = db.queryMapEventNames(query, guide);

        // Only non-empty results get a section. The section data keeps the cursor, so it is not
        // closed here.
        if (eventCursor.getCount() > 0) {
            multipleChoiceView.addSection(context.getString(R.string.TITLE_EVENTS), new EventSectionData(eventCursor, guide));
        } else {
            eventCursor.close();
        }

        List<GuidePoiCategory> categories = categoryDao.loadAll();

        for (GuidePoiCategory category : categories) {

            // Runs one query per category, so the number of queries grows with the number of
            // categories.
            Cursor poiCursor = db.queryMapPoiCategory(query, category.getId());

            if (poiCursor.getCount() > 0) {

                PoiSectionData sectionData = new PoiSectionData(poiCursor);

                multipleChoiceView.addSection(category.getName(), sectionData);
            } else {
                poiCursor.close();
            }
        }

        // Unlike the event query, the location query takes only the text and not the guide.
        Cursor locationCursor = db.queryMapLocations(query);

        if (locationCursor.getCount() > 0) {

            LocationSectionData locationSectionData = new LocationSectionData(locationCursor);
            multipleChoiceView.addSection(context.getString(R.string.LOCATIONS), locationSectionData);
        } else {
            locationCursor.close();
        }
    }
}
