/*
 * A RelativeLayout subclass that can report a custom checked drawable state, so state-list
 * backgrounds and children can react to it. The starting value comes from the state_checked XML
 * attribute, and setStateChecked() changes it and asks Android to rebuild the drawable state,
 * which calls onCreateDrawableState().
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.sydato.android.R;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.themeable.ChameleonGBRelativeLayout;

public class RelativeLayoutWithCheckedState extends ChameleonGBRelativeLayout implements AppThemeThemeable {
    private boolean mIsChecked = false;
    private static final int[] STATE_CHECKED = {
        R.attr.state_checked
    };

    public RelativeLayoutWithCheckedState(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray layoutStyle = context.obtainStyledAttributes(attrs, R.styleable.RelativeLayoutWithCheckedState, 0, 0);
        // Only state_checked is read from the styled attributes, and it is false when the XML
        // leaves it out.
        mIsChecked = layoutStyle.getBoolean(R.styleable.RelativeLayoutWithCheckedState_state_checked, false);
        layoutStyle.recycle();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so that mergeDrawableStates() has room to append state_checked
        // to the array the superclass builds.
        extraSpace++;
        int[] drawableState = super.onCreateDrawableState(extraSpace);
        if (mIsChecked) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }
        return drawableState;
    }

    public void setStateChecked(boolean isChecked) {
        this.mIsChecked = isChecked;
        refreshDrawableState();
    }
}
