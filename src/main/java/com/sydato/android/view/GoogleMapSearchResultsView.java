/*
 * Fills the multiple-choice view with search results for one guide: first a section of matching
 * events, then one section for each POI category with matches, in the order categoryDao returns
 * them.
 */
package com.sydato.android.view;

import android.content.Context;
import android.database.Cursor;

import com.sydato.android.R;
import com.sydato.android.model.EventSectionData;
import com.sydato.android.model.PoiSectionData;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.GuidePoiCategory;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.List;

public class GoogleMapSearchResultsView extends BaseMapSearchResultsView {

    public GoogleMapSearchResultsView(GuideDatabase db, Context context) {
        super(db, context);
    }

    @Override
    protected void searchInternal(String query, Guide guide) {
        // Clearing first keeps sections from the previous query from remaining.
        multipleChoiceView.clear();

        //Add events
        Cursor events = db.queryGoogleMapEventNames(query, guide);
        // A cursor with rows is handed to its section and stays open; an empty one is closed here
        // since nothing else holds it.
        if (events.getCount() > 0)
            multipleChoiceView.addSection(context.getString(R.string.TITLE_EVENTS), new EventSectionData(events, guide));
        else
            events.close();

        //Add POIs
        List<GuidePoiCategory> categories = categoryDao.loadAll();
        for (GuidePoiCategory category : categories) {
            // One query per category, so the number of queries grows with the category count.
            Cursor pois = db.queryGoogleMapPoiCategory(query, category.getId());
            if (pois.getCount() > 0)
                multipleChoiceView.addSection(category.getName(), new PoiSectionData(pois));
            else
                pois.close();
        }


    }
}
