package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * The app's base RelativeLayout. It keeps the style it was inflated with as its chameleon style
 * (see {@link com.sydato.common.chameleon.core.StyleUtil#getChameleonStyle}), also on platforms
 * that do not remember a view's style, so themed subclasses can colour themselves after it.
 */
public class GBRelativeLayout extends RelativeLayout {

    public GBRelativeLayout(Context context) {
        super(context);
    }

    public GBRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ChameleonStyles.rememberXmlStyle(this, attrs);
    }

    public GBRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ChameleonStyles.rememberXmlStyle(this, attrs);
    }
}
