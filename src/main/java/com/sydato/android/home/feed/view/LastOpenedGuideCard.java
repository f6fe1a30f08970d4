/*
 * A card showing a header and one featured guide, taken as the first entry of the current space's
 * guide set home iterator.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.LastOpenedGuideItem;
import com.sydato.android.home.feed.view.header.LastOpenedGuideHeaderView;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.SpacesManager;

public class LastOpenedGuideCard extends HomeCard<LastOpenedGuideItem> {

    private LastOpenedGuideHeaderView header;
    private FeaturedGuideView guideView;

    public LastOpenedGuideCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        header = (LastOpenedGuideHeaderView) findViewById(R.id.cardHeader);
        guideView = (FeaturedGuideView) findViewById(R.id.guide);
    }

    @Override
    public void bindObject(LastOpenedGuideItem item) {
        // Besides the header and card type, the guide shown does not come from the item; it is
        // read fresh from the current space on each bind.
        GuideSet guideSet = GuideSet.forSpace(SpacesManager.get().getCurrentSpace().getUid());
        header.bindObject(item);
        guideView.setMethodType(item.getCardType());
        guideView.bindObject(guideSet.getHomeIterator().next());
    }
}
