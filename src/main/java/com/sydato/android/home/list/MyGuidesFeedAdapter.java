/*
 * Builds a one-time snapshot of the current space's guides as a mixed list for a RecyclerView. The
 * constructor registers one delegate per item type and then assembles the items in order. First
 * comes a last-opened card if the space has a last-opened guide, then a header if the space has
 * any guides, then one row per guide. Nothing here rebuilds the list, so later changes to the
 * space's guides appear only when a new adapter is created.
 */
package com.sydato.android.home.list;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.LastOpenedGuideItem;
import com.sydato.android.home.feed.model.MyGuidesItem;
import com.sydato.android.home.feed.model.MyGuidesRowItem;
import com.sydato.android.home.feed.view.LastOpenedGuideCard;
import com.sydato.android.home.feed.view.MyGuidesRowCard;
import com.sydato.android.home.feed.view.header.MyGuidesHeaderView;
import com.sydato.bindableadapter.BindableViewHolder;
import com.sydato.bindableadapter.Delegate;
import com.sydato.bindableadapter.DelegateAdapter;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.SpacesManager;

import java.util.ArrayList;
import java.util.List;

public class MyGuidesFeedAdapter extends DelegateAdapter<MyGuidesItem> {
    private class MyGuidesRowDelegate extends Delegate<MyGuidesRowItem, MyGuidesRowCard> {
        private MyGuidesRowDelegate() {
            super(
                    MyGuidesRowItem.class,
                    MyGuidesRowCard.class,
                    R.layout.my_guides_row_view);
        }

        @Override public void onBindViewHolder(
                BindableViewHolder<MyGuidesRowItem, MyGuidesRowCard> holder,
                MyGuidesRowItem item,
                int position,
                int itemCount) {
            super.onBindViewHolder(holder, item, position, itemCount);

            MyGuidesRowCard itemView = holder.getItemView();
            // Position counts every item, including the card and the header, so each row except
            // the final item gets a keyline; with 5 items, positions 0 to 3 get it and position 4
            // does not.
            itemView.setKeylineMargin(position < itemCount - 1);
        }
    }

    public MyGuidesFeedAdapter() {
        List<MyGuidesItem> items = new ArrayList<>();

        // The space is read once here and serves both the last-opened check and the guide list.
        String spaceUid = SpacesManager.get().getCurrentSpace().getUid();

        registerDelegate(
                new Delegate<>(
                        LastOpenedGuideItem.class,
                        LastOpenedGuideCard.class,
                        R.layout.home_feed_last_opened_guide));
        registerDelegate(
                new Delegate<>(
                        MyGuidesItem.class,
                        MyGuidesHeaderView.class,
                        R.layout.my_guides_header));
        registerDelegate(new MyGuidesRowDelegate());

        if (GuideUtil.getLastOpenedGuide(spaceUid) != null) {
            items.add(new LastOpenedGuideItem());
        }

        List<HomeGuide> guidesInSpace = GuideSet.guideSetToList(GuideSet.forSpace(spaceUid));

        // The header is added only when there is at least one row under it, so an empty space
        // yields at most the last-opened card.
        if (!guidesInSpace.isEmpty()) {
            items.add(new MyGuidesItem());
        }

        for (HomeGuide guide : guidesInSpace) {
            items.add(new MyGuidesRowItem(guide));
        }

        setItems(items);
    }
}
