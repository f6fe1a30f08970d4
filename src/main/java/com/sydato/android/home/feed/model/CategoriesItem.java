package com.sydato.android.home.feed.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.R;
import com.sydato.persistence.home.Category;

import java.util.List;

/**
 * The home feed card of the space's guide categories:
 * <pre>
 * { "card_type": "categories", "detail_url": "https://...", "has_more_results": true,
 *   "categories": [ { "id": 3, "name": "Conferences", "icon": "https://...", "is_tintable": true } ] }
 * </pre>
 */
public class CategoriesItem extends HomeFeedItem {

    @SerializedName("categories")
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public int getTitleRes() {
        return R.string.CATEGORIES;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_categories;
    }
}
