/*
 * Shows one category as an icon and a name, and opens the category detail screen when tapped. The
 * constructor builds a tint filter from the subclass's color resource, and onFinishInflate looks
 * up the two child views. bindObject records the item, tints the icon only for tintable categories
 * and loads its icon URL. Subclasses may replace colorFilter later, as on a theme change.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.home.list.CategoryDetailActivity;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.home.Category;
import com.sydato.ui.theme.AppThemeThemeable;

public abstract class CategoryItemView extends LinearLayout implements Bindable<Category>, View.OnClickListener,
        AppThemeThemeable {

    protected ImageSetImageView categoryIcon;
    private TextView categoryName;

    protected PorterDuffColorFilter colorFilter;

    protected Category currentItem;

    public CategoryItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener(this);

        // getTintResource is called from this superclass constructor, so an override runs before
        // its own class's fields are set and must not depend on them.
        colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, getTintResource()), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onClick(View v) {
        // Requires bindObject to have run first, since currentItem is only set there.
        Category item = currentItem;
        CategoryDetailActivity.start(v.getContext(), item.getId(), item.getName(), "categories");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.categoryIcon = (ImageSetImageView) findViewById(R.id.categoryIcon);
        this.categoryName = (TextView) findViewById(R.id.categoryName);
    }

    @Override
    public void bindObject(Category object) {
        currentItem = object;

        // Passing null clears a filter left from an earlier tintable category when the view is
        // rebound.
        categoryIcon.setColorFilter(object.isTintable() ? colorFilter : null);
        categoryIcon.setUrl(object.getIcon());

        categoryName.setText(object.getName());
    }

    @ColorRes
    protected abstract int getTintResource();
}
