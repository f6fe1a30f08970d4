/*
 * Container layout for the reminder sheet; it starts with the row background color from resources
 * and switches to the theme's row background when a theme is applied.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class SetReminderDialogView extends LinearLayout implements AppThemeThemeable {
    public SetReminderDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(ContextCompat.getColor(context, R.color.row_bgd));
    }

    @Override
    public void applyTheme(AppTheme baseAppTheme) {
        // Replaces the resource color set in the constructor.
        setBackgroundColor(baseAppTheme.get(ThemeColor.ROW_BGD));
    }
}
