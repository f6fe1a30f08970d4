/*
 * Binds each guide row with the category name, the card type as its method type and a download
 * method from the list kind, all set before the base binding.
 */
package com.sydato.android.home.list;

import com.sydato.android.R;
import com.sydato.android.home.feed.view.GuideRowView;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.bindableadapter.BindableViewHolder;
import com.sydato.persistence.home.HomeGuide;

/**
 * Guide rows of a category or "view all" list; each row reports the list it was opened from.
 */
public class CategoryGuideAdapter extends BindableAdapter<HomeGuide, GuideRowView> {

    private final String categoryName;
    private final String cardType;
    private final boolean isViewAll;

    public CategoryGuideAdapter(String categoryName, String cardType, boolean isViewAll) {
        super(R.layout.home_guide_item_row);
        this.categoryName = categoryName;
        this.cardType = cardType;
        this.isViewAll = isViewAll;
    }

    @Override
    protected void onBindBindableViewHolder(BindableViewHolder<HomeGuide, GuideRowView> holder, HomeGuide item) {
        GuideRowView view = holder.getItemView();
        view.setCategory(categoryName);
        // The card type the list was opened from is reported as the row's method type.
        view.setMethodType(cardType);
        // A "view all" list (isViewAll true) reports "view_all"; a category list reports
        // "category".
        view.setDownloadMethod(isViewAll ? "view_all" : "category");
        // These three are set before the base binding of the item, so the row already holds this
        // list's values when it is bound.
        super.onBindBindableViewHolder(holder, item);
    }
}
