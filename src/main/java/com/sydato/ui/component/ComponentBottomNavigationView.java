/*
 * Colours a Material bottom navigation bar from the app theme. The constructor seeds the colours
 * from resource colours, and applyTheme later swaps in a theme's footer colours. Both go through
 * setColors, which sets the bar background and one checked/unchecked state list shared by icons
 * and labels.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;

/**
 * The bottom tab bar in the theme's footer button colours: the footer background, unselected tabs
 * in the footer text colour and the selected tab in the selected colour. Every tab shows its
 * label.
 */
public class ComponentBottomNavigationView extends BottomNavigationView implements AppThemeThemeable {

    public ComponentBottomNavigationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLabelVisibilityMode(LABEL_VISIBILITY_LABELED);
        setColors(
                AppThemeUtil.getColor(context, R.color.button_footer_bgd),
                AppThemeUtil.getColor(context, R.color.button_footer_text),
                AppThemeUtil.getColor(context, R.color.button_footer_text_selected));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Each colour is looked up separately. A null means the theme leaves it unset, and that
        // colour falls back to the resource colour rather than keeping the previous one. So a
        // theme that sets only the background still resets both text colours to the defaults.
        Integer background = theme.get(ThemeColor.BUTTON_FOOTER_BGD);
        Integer text = theme.get(ThemeColor.BUTTON_FOOTER_TEXT);
        Integer selected = theme.get(ThemeColor.BUTTON_FOOTER_TEXT_SELECTED);
        setColors(
                background != null ? background : AppThemeUtil.getColor(getContext(), R.color.button_footer_bgd),
                text != null ? text : AppThemeUtil.getColor(getContext(), R.color.button_footer_text),
                selected != null ? selected : AppThemeUtil.getColor(getContext(), R.color.button_footer_text_selected));
    }

    private void setColors(@ColorInt int background, @ColorInt int normal, @ColorInt int selected) {
        setBackgroundColor(background);
        // State sets are matched in order. The checked state must come before the empty set, which
        // matches every item; swapped, all tabs would show the normal colour.
        ColorStateList itemColors = new ColorStateList(
                new int[][] {new int[] {android.R.attr.state_checked}, new int[] {}},
                new int[] {selected, normal});
        setItemIconTintList(itemColors);
        setItemTextColor(itemColors);
    }
}
