/*
 * Header for the categories card. Its view-all button opens CategoryListActivity at the bound
 * item's detail URL and is shown only when the item reports more results.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.CategoriesItem;
import com.sydato.android.home.list.CategoryListActivity;

public class CategoriesCardHeaderView extends BaseCardHeaderView<CategoriesItem> {

    public CategoriesCardHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // currentItem is the item most recently passed to the inherited bindObject.
        CategoryListActivity.start(v.getContext(), currentItem.getDetailUrl());
    }

    @Override
    public void bindObject(CategoriesItem homeFeedItem) {
        super.bindObject(homeFeedItem);
        // The description becomes the button text, a space, and the Categories string.
        setActionButtonContentDesc(R.string.CATEGORIES);
        setActionButtonVisible(homeFeedItem.hasMoreResults());
    }

}
