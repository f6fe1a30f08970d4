package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.ui.themeable.ChameleonGBRelativeLayout;

/**
 * RelativeLayout that can not be pressed, if it's parent already is
 */
public class DontPressWithParentRelativeLayout extends ChameleonGBRelativeLayout {

    public DontPressWithParentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A pressed parent passes its press state down to its children; this keeps this layout from
     * showing pressed at the same time. Un-pressing always goes through, so the view can never
     * stay stuck pressed.
     */
    @Override
    public void setPressed(final boolean pressed) {
        // If the parent is already pressed, then don't press.
        if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
            return;
        }

        super.setPressed(pressed);
    }
}
