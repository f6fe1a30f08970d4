/*
 * Runs the home app bar with a fixed elevation, a theme-driven background, and completion
 * callbacks for expanding, collapsing and snapping. Its own offset listener records whether the
 * bar is fully expanded or fully collapsed, plus its last vertical offset. setExpanded and
 * snapToNearest read that state. They either call the listener at once, or register an
 * ActionBarUtil listener that calls it when the target state is reached.
 */
package com.sydato.android.home.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AppThemeUtil;

public class HomeAppBarLayout extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener, AppThemeThemeable {

    private boolean isExpanded = true;
    private boolean fullyCollapsed = false;
    private int verticalOffset = 0;

    public HomeAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDefaultLayoutStateListAnimator(getDefaultElevation());

        addOnOffsetChangedListener(this);

        setBackgroundColor(AppThemeUtil.getColor(context, R.color.navbar_bgd));
    }

    @TargetApi(21)
    private void setDefaultLayoutStateListAnimator(float defaultElevation) {
        // A state list entry with an empty state set matches every state, so the 0ms animator
        // holds elevation at the default value whatever state the layout enters.
        StateListAnimator stateListAnimator = new StateListAnimator();
        Animator liftOffAnimation = ObjectAnimator.ofFloat(this, "elevation", defaultElevation).setDuration(0);
        stateListAnimator.addState(new int[] {}, liftOffAnimation);
        setStateListAnimator(stateListAnimator);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
    }

    public float getDefaultElevation() {
        return getResources().getDimension(R.dimen.toolbar_elevation);
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)  {
        // The offset runs from 0 when expanded down to -getTotalScrollRange() when collapsed; with
        // a range of 200, -200 sets fullyCollapsed, while -60 leaves both flags false.
        this.isExpanded = verticalOffset == 0;
        this.fullyCollapsed = verticalOffset == -getTotalScrollRange();
        this.verticalOffset = verticalOffset;
    }

    public void setExpanded(final boolean expanded, boolean animate, final OnAnimationCompleteListener listener) {

        // If the bar is already in the requested state, no offset change will follow, so the
        // listener is called at once; listener must not be null.
        if (expanded ? isExpanded : fullyCollapsed) {
            listener.onAnimationComplete();
            return;
        }

        ActionBarUtil.addAppBarLayoutListener(this, new ActionBarUtil.AppBarLayoutListener() {

            // Ensures the callback fires only once, even if the bar reaches the target state again
            // later.
            boolean runOnce = false;

            @Override
            public void onExpanded(OnOffsetChangedListener appBarLayoutOffsetChangedListener) {
                if (expanded && !runOnce) {
                    listener.onAnimationComplete();
                    runOnce = true;
                }
            }

            @Override
            public void onCollapsed(OnOffsetChangedListener appBarLayoutOffsetChangedListener) {
                if (!expanded && !runOnce) {
                    listener.onAnimationComplete();
                    runOnce = true;
                }
            }

            @Override
            public void onExpandStarted(OnOffsetChangedListener appBarLayoutOffsetChangedListener) {

            }

            @Override
            public void onCollapseStarted(OnOffsetChangedListener appBarLayoutOffsetChangedListener) {

            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset, OnOffsetChangedListener appBarLayoutOffsetChangedListener) {

            }


        });

        setExpanded(expanded, animate);
    }

    public void snapToNearest(final OnAnimationCompleteListener listener) {
        // Compares the distance still left to collapse with the distance already scrolled. With
        // range 200 and offset -60, 140 > 60, so it expands. With offset -120, 80 > 120 fails, so
        // it collapses. An exact tie also collapses.
        if (isExpanded || fullyCollapsed) {
            listener.onAnimationComplete();
        } else {
            // Snap to whichever progress point is closer
            if (getTotalScrollRange() + verticalOffset > -verticalOffset) {
                // snapping to expanded
                setExpanded(true, true, listener);
            } else {
                // snapping to collapsed
                setExpanded(false, true, listener);
            }
        }
    }

    public interface OnAnimationCompleteListener {
        void onAnimationComplete();
    }
}
