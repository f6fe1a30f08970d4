package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.CategoriesItem;
import com.sydato.bindableadapter.Bindable;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.persistence.home.Category;

import java.util.Objects;

/**
 * Home feed card of the space's guide categories: a header (with "View All" when the space has
 * more categories than the card lists) above a horizontal strip of category tiles. Tapping a tile
 * opens the category's guides.
 */
public class CategoriesCard extends HomeCard<CategoriesItem> {

    /**
     * The card's header (a categories card header in the layout), bound to the item too.
     */
    private Bindable<CategoriesItem> header;
    private RecyclerView categories;
    /**
     * Rows are the category tiles of layout home_category_card, bound to their categories.
     */
    private final BindableAdapter<Category, ?> adapter = createAdapter();

    public CategoriesCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        adapter.setDiffDelegate(new BindableAdapter.DiffDelegate<Category>() {
            @Override
            public boolean areItemsTheSame(Category oldItem, Category newItem) {
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(Category oldItem, Category newItem) {
                return oldItem.isTintable() == newItem.isTintable()
                        && Objects.equals(oldItem.getName(), newItem.getName())
                        && Objects.equals(oldItem.getIcon(), newItem.getIcon());
            }
        });
    }

    private static <V extends View & Bindable<? super Category>> BindableAdapter<Category, V> createAdapter() {
        return new BindableAdapter<>(R.layout.home_category_card);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = (Bindable<CategoriesItem>) findViewById(R.id.cardHeader);
        categories = (RecyclerView) findViewById(R.id.categoriesRecyclerView);
        categories.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        categories.setNestedScrollingEnabled(false);
        categories.setAdapter(adapter);
    }

    @Override
    public void bindObject(CategoriesItem item) {
        header.bindObject(item);
        adapter.setItems(item.getCategories());
        // A space without categories shows no card.
        setIsShowing(item.getCategories() != null && !item.getCategories().isEmpty());
    }
}
