/*
 * Base layout that renders link categories. setLinks clears the layout and then either hides it or
 * inflates one LinkCategoryView per category into it, using an inflater cached from the
 * construction context.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.sydato.ui.themeable.ChameleonGBLinearLayout;

import java.util.List;

public class LinksViewBase extends ChameleonGBLinearLayout {
    private final LayoutInflater inflater;

    public LinksViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setLinks(List<LinkCategory> linkCategories) {
        // Clearing first makes repeated calls replace the rows rather than append to them.
        removeAllViews();

        // Null and empty are handled alike: no rows and GONE.
        if(linkCategories == null || linkCategories.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        for(LinkCategory category : linkCategories) {
            // Each inflated category view is attached to this layout, so the categories appear in
            // list order.
            LinkCategoryView categoryView = LinkCategoryView.inflate(inflater, this);
            categoryView.setCategory(category);
        }
    }
}
