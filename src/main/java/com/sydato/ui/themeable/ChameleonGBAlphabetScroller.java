/*
 * Wraps an AlphabetScroller filling the whole frame, so the frame's background can follow the app
 * theme around it.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/** A container holding an AlphabetScroller, whose background follows the app theme. */
public class ChameleonGBAlphabetScroller extends FrameLayout implements AppThemeThemeable {

    private final AlphabetScroller scroller;

    public ChameleonGBAlphabetScroller(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Records the style given in the layout attributes; the theme colouring reads it later.
        ChameleonStyles.rememberXmlStyle(this, attrs);
        scroller = new AlphabetScroller(context);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Callers reach the inner scroller here to set it up, as the frame only carries colour.
     */
    public AlphabetScroller getScroller() {
        return scroller;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        ChameleonStyles.applyBackground(this, theme);
    }
}
