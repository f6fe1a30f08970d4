/*
 * Collapsing home toolbar that shows the space SpacesManager reports as current, once its children
 * have been inflated from XML.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.home.view.BaseHomeCollapsingToolbar;
import com.sydato.persistence.spaces.SpacesManager;

public class ForkViewHeader extends BaseHomeCollapsingToolbar {

    public ForkViewHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Called after super so the base toolbar finishes its own inflation before the space is
        // applied.
        setSpace(SpacesManager.get().getCurrentSpace());
    }
}
