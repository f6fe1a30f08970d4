package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The app's base FrameLayout. It keeps the style it was inflated with as its chameleon style
 * (see {@link com.sydato.common.chameleon.core.StyleUtil#getChameleonStyle}), also on platforms
 * that do not remember a view's style, so themed subclasses can colour themselves after it.
 */
public class GBFrameLayout extends FrameLayout {

    public GBFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ChameleonStyles.rememberXmlStyle(this, attrs);
    }
}
