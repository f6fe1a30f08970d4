package com.sydato.android.feature.user.profile.ui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.ui.themeable.ChameleonGBAlphabetScroller;

/**
 * AlphabetScroller that enables transitions between the view and 'gone'.
 */
public class AnimatedAlphabetScroller extends ChameleonGBAlphabetScroller {

    public AnimatedAlphabetScroller(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Enable transitions between the view and 'gone'
        setLayoutTransition(new LayoutTransition());
    }

    /**
     * Only VISIBLE is applied to this container. GONE and INVISIBLE hide just the inner scroller,
     * so the container's layout transition can animate the change.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            super.setVisibility(View.VISIBLE);
        }
        getScroller().setVisibility(visibility);
    }
}
