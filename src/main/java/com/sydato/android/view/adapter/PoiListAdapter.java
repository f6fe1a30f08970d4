/*
 * List form of PoiAdapter: its rows are inflated from view_poi_list_item, and each row draws its
 * own to-do mark.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.model.PoiItem;
import com.sydato.android.view.PoiListItemView;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.PoiQuery;
import com.sydato.persistence.guideset.guide.Guide;

/** POI rows for the list mode of PoisFragment. */
public class PoiListAdapter extends PoiAdapter {

    public PoiListAdapter(Context context, Guide guide, GuideDatabase db, PoiQuery query, GuideBundle bundle,
                          String listName, FragmentManager fragmentManager) {
        super(context, guide, db, query, bundle, listName, fragmentManager);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.view_poi_list_item;
    }

    /**
     * Rows come from view_poi_list_item, whose root must be a PoiListItemView for this cast to
     * succeed; a different root throws ClassCastException here.
     */
    @Override
    protected void setCheckmark(View row, PoiItem item, boolean onTodoList) {
        ((PoiListItemView) row).setCheckmark(item, onTodoList);
    }
}
