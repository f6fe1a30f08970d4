package com.sydato.android.view;

import android.content.Context;
import android.widget.ListView;

import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.GuidePoiCategoryDao;
import com.sydato.persistence.guideset.guide.Guide;

/** List of map search results in sections; subclasses fill the sections for one query. */
public abstract class BaseMapSearchResultsView extends ListView {

    protected final Context context;
    protected final GuideDatabase db;
    protected final GuidePoiCategoryDao categoryDao;
    protected final MultipleChoiceView multipleChoiceView;

    protected BaseMapSearchResultsView(GuideDatabase db, Context context) {
        super(context);
        this.context = context;
        this.db = db;
        this.categoryDao = db.getSession().getGuidePoiCategoryDao();
        this.multipleChoiceView = new MultipleChoiceView(context);
        multipleChoiceView.attach(this);
    }

    /** Replaces the shown results with those matching the query; a blank query clears them. */
    public void search(String query, Guide guide) {
        if (query == null || query.trim().isEmpty()) {
            multipleChoiceView.clear();
        } else {
            searchInternal(query.trim(), guide);
        }
    }

    protected abstract void searchInternal(String query, Guide guide);
}
