/*
 * Draws a drawer menu row's background and title colour. Five colours are read from resources in
 * the constructor and can be replaced by applyTheme; setSelected builds a new ripple background
 * from them on each call, and setTitleSelected colours a title TextView passed in by the caller.
 * Colours changed by applyTheme reach the background only at the next setSelected call.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class MenuItemView extends RelativeLayout implements AppThemeThemeable {

    private int drawerRowBgd;
    private int drawerRowBgdPressed;
    private int drawerRowBgdSelected;
    private int drawerIconPrimary;
    private int drawerTextMain;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.drawerRowBgd = ContextCompat.getColor(context, R.color.drawer_row_bgd);
        this.drawerRowBgdPressed = ContextCompat.getColor(context, R.color.drawer_row_bgd_pressed);
        this.drawerRowBgdSelected = ContextCompat.getColor(context, R.color.drawer_row_bgd_selected);
        this.drawerIconPrimary = ContextCompat.getColor(context, R.color.drawer_row_icon_primary);
        this.drawerTextMain = ContextCompat.getColor(context, R.color.drawer_row_text_main);
        // Runs after the colour fields are filled, since setSelected reads them to build the first
        // background.
        this.setSelected(false);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        drawerRowBgd = theme.get(ThemeColor.DRAWER_ROW_BGD);
        drawerRowBgdPressed = theme.get(ThemeColor.DRAWER_ROW_BGD_PRESSED);
        drawerRowBgdSelected = theme.get(ThemeColor.DRAWER_ROW_BGD_SELECTED);
        drawerIconPrimary = theme.get(ThemeColor.DRAWER_ROW_ICON_PRIMARY);
        drawerTextMain = theme.get(ThemeColor.DRAWER_ROW_TEXT_MAIN);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        int[] pressedStateSet = new int[] { android.R.attr.state_pressed };

        int[] emptyStateSet = new int[] {  };

        // ColorStateList uses the first matching state set, and the empty set matches every state,
        // so the pressed entry has to come first.
        int[][] states = new int[][] {
            pressedStateSet, emptyStateSet
        };

        int[] colors = new int[] {
            drawerRowBgdPressed, selected ? drawerRowBgdSelected : drawerRowBgd
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        // Passed as the ripple's content layer, this drawable paints the resting row colour,
        // picked by the same selected flag as colors[1].
        ColorDrawable maskColor = new ColorDrawable(colors[1]);

        RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, maskColor, null);

        setBackground(rippleDrawable);
    }

    public void setTitleSelected(boolean selected, TextView titleTextView) {
        // The selected title takes the icon primary colour, not a separate text colour.
        titleTextView.setTextColor(selected ? drawerIconPrimary : drawerTextMain);
    }
}
