/*
 * Header for the guides card. Its view-all button opens CategoryDetailActivity with the bound
 * item's detail URL, title resource and card type. It keeps its own currentItem, separate from the
 * inherited field, and assigns it right after super.bindObject.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.GuidesItem;
import com.sydato.android.home.list.CategoryDetailActivity;

public class GuidesCardHeaderView extends BaseCardHeaderView<GuidesItem> {

    private GuidesItem currentItem;

    public GuidesCardHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        CategoryDetailActivity.start(
                v.getContext(),
                currentItem.getDetailUrl(),
                currentItem.getTitleRes(),
                currentItem.getCardType());
    }

    @Override
    public void bindObject(GuidesItem guidesItem) {
        super.bindObject(guidesItem);
        this.currentItem = guidesItem;

        setActionButtonVisible(guidesItem.hasMoreResults());
        // The content description combines the button text with the guide's title string.
        setActionButtonContentDesc(currentItem.getTitleRes());
    }

}
