/*
 * Text view that shows the detail screen's subtitle, taken from the DetailsContext directly or
 * from the context it wraps, coloured with the theme's sub-text colour.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import com.sydato.android.view.XTextView;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class SubtitleView extends XTextView implements AppThemeThemeable {

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getMyText() {
        // Edit mode has no DetailsContext, so the view shows empty text.
        if(isInEditMode()) {
            return "";
        }
        if(getContext() instanceof DetailsContext) {
            return ((DetailsContext)getContext()).getSubtitle();
        } else {
            // Assumes a wrapped context whose base context is the DetailsContext.
            Context outerContext = ((ContextWrapper) getContext()).getBaseContext();
            return ((DetailsContext) outerContext).getSubtitle();
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_SUB).intValue());
    }
}
