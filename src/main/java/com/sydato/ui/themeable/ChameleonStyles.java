package com.sydato.ui.themeable;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.widget.ImageViewCompat;

import com.sydato.common.chameleon.ChameleonStyleGraph;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.common.chameleon.core.StyleUtil;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;

/**
 * How the chameleon views of this package colour themselves. A view's chameleon style (see
 * {@link StyleUtil#getChameleonStyle}) is mapped through {@link ChameleonStyleGraph} onto the
 * nearest of the surface styles below ("Background.Row", "Text.AppBgd.Sub", "Icon.Navbar.Primary",
 * ...), and the view takes the theme colours of that surface. Roles the theme leaves out keep the
 * colour the view already has.
 */
final class ChameleonStyles {

    private static final int NO_STYLE = -1;

    /**
     * Background styles with their normal, pressed and selected roles (null where the surface has
     * no such state).
     */
    private static final int[] BACKGROUND_STYLES = {
            R.style.Background_AppBgd,
            R.style.Background_Row,
            R.style.Background_Card,
            R.style.Background_Navbar,
            R.style.Background_Picker,
            R.style.Background_Footer,
            R.style.Background_Drawer,
            R.style.Background_DrawerRow,
    };
    private static final ThemeColor[][] BACKGROUND_ROLES = {
            {ThemeColor.APP_BGD, null, null},
            {ThemeColor.ROW_BGD, ThemeColor.ROW_BGD_PRESSED, ThemeColor.ROW_BGD_SELECTED},
            {ThemeColor.CARD_BGD, null, null},
            {ThemeColor.NAVBAR_BGD, null, null},
            {ThemeColor.PICKER_BGD, null, null},
            {ThemeColor.FOOTER_BGD, null, null},
            {ThemeColor.DRAWER_BGD, null, null},
            {ThemeColor.DRAWER_ROW_BGD, ThemeColor.DRAWER_ROW_BGD_PRESSED, ThemeColor.DRAWER_ROW_BGD_SELECTED},
    };

    private static final int[] TEXT_STYLES = {
            R.style.Text_AppBgd,
            R.style.Text_AppBgd_Sub,
            R.style.Text_AppBgd_Link,
            R.style.Text_Row,
            R.style.Text_Row_Sub,
            R.style.Text_Card,
            R.style.Text_Card_Sub,
            R.style.Text_Navbar,
            R.style.Text_Navbar_Sub,
            R.style.Text_Cover,
            R.style.Text_Cover_Sub,
            R.style.Text_Picker,
            R.style.Text_Picker_Sub,
            R.style.Text_Footer,
            R.style.Text_DrawerRow,
    };
    private static final ThemeColor[] TEXT_ROLES = {
            ThemeColor.APP_BGD_TEXT_MAIN,
            ThemeColor.APP_BGD_TEXT_SUB,
            ThemeColor.APP_BGD_LINK,
            ThemeColor.ROW_TEXT_MAIN,
            ThemeColor.ROW_TEXT_SUB,
            ThemeColor.CARD_TEXT_MAIN,
            ThemeColor.CARD_TEXT_SUB,
            ThemeColor.NAVBAR_TEXT_MAIN,
            ThemeColor.NAVBAR_TEXT_SUB,
            ThemeColor.COVER_TEXT_MAIN,
            ThemeColor.COVER_TEXT_SUB,
            ThemeColor.PICKER_TEXT_MAIN,
            ThemeColor.PICKER_TEXT_SUB,
            ThemeColor.FOOTER_TEXT_MAIN,
            ThemeColor.DRAWER_ROW_TEXT_MAIN,
    };

    private static final int[] ICON_STYLES = {
            R.style.Icon_AppBgd_Primary,
            R.style.Icon_AppBgd_Secondary,
            R.style.Icon_Row_Primary,
            R.style.Icon_Row_Secondary,
            R.style.Icon_Card_Primary,
            R.style.Icon_Card_Secondary,
            R.style.Icon_Navbar_Primary,
            R.style.Icon_Navbar_Sub,
            R.style.Icon_Cover_Primary,
            R.style.Icon_Picker_Primary,
            R.style.Icon_Footer_Primary,
            R.style.Icon_DrawerRow_Primary,
    };
    private static final ThemeColor[] ICON_ROLES = {
            ThemeColor.APP_BGD_ICON_PRIMARY,
            ThemeColor.APP_BGD_ICON_SECONDARY,
            ThemeColor.ROW_ICON_PRIMARY,
            ThemeColor.ROW_ICON_SECONDARY,
            ThemeColor.CARD_ICON_PRIMARY,
            ThemeColor.CARD_ICON_SECONDARY,
            ThemeColor.NAVBAR_ICON_PRIMARY,
            ThemeColor.NAVBAR_ICON_SUB,
            ThemeColor.COVER_ICON_PRIMARY,
            ThemeColor.PICKER_ICON_PRIMARY,
            ThemeColor.FOOTER_ICON_PRIMARY,
            ThemeColor.DRAWER_ROW_ICON_PRIMARY,
    };

    private ChameleonStyles() {
    }

    /**
     * Records the style attribute the view was inflated with as its chameleon style. From API 29
     * the platform keeps it itself, so this only matters below.
     */
    static void rememberXmlStyle(View view, @Nullable AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || attrs == null) {
            return;
        }
        int style = attrs.getStyleAttribute();
        if (style != 0 && StyleUtil.getChameleonStyle(view) == NO_STYLE) {
            StyleUtil.setStyle(view, style);
        }
    }

    /**
     * Colours the view's background after its background style: a plain colour, or for rows a
     * state list with the pressed and selected colours. Nothing changes for a view without a
     * background style.
     */
    static void applyBackground(View view, AppTheme theme) {
        int index = indexOf(BACKGROUND_STYLES, closest(view, BACKGROUND_STYLES));
        if (index < 0) {
            return;
        }
        ThemeColor[] roles = BACKGROUND_ROLES[index];
        Integer normal = theme.get(roles[0]);
        if (normal == null) {
            return;
        }
        Integer pressed = roles[1] != null ? theme.get(roles[1]) : null;
        Integer selected = roles[2] != null ? theme.get(roles[2]) : null;
        if (pressed == null && selected == null) {
            view.setBackground(new ColorDrawable(normal));
            return;
        }
        StateListDrawable background = new StateListDrawable();
        if (pressed != null) {
            background.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(pressed));
        }
        if (selected != null) {
            background.addState(new int[] {android.R.attr.state_selected}, new ColorDrawable(selected));
            background.addState(new int[] {android.R.attr.state_activated}, new ColorDrawable(selected));
        }
        background.addState(new int[] {}, new ColorDrawable(normal));
        view.setBackground(background);
    }

    /**
     * The theme's colour for the view's text style, or null when the view has none or the theme
     * leaves the role out.
     */
    @Nullable
    @ColorInt
    static Integer textColor(View view, AppTheme theme) {
        int index = indexOf(TEXT_STYLES, closest(view, TEXT_STYLES));
        return index < 0 ? null : theme.get(TEXT_ROLES[index]);
    }

    static void applyTextColor(TextView view, AppTheme theme) {
        Integer color = textColor(view, theme);
        if (color != null) {
            view.setTextColor(color);
        }
    }

    static void applyIconTint(ImageView view, AppTheme theme) {
        int index = indexOf(ICON_STYLES, closest(view, ICON_STYLES));
        if (index < 0) {
            return;
        }
        Integer color = theme.get(ICON_ROLES[index]);
        if (color != null) {
            ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
        }
    }

    /**
     * The theme's background colour for the view's background style, e.g. to colour a card. Null when the view
     * has no background style or the theme leaves the role out.
     */
    @Nullable
    @ColorInt
    static Integer backgroundColor(View view, AppTheme theme) {
        int index = indexOf(BACKGROUND_STYLES, closest(view, BACKGROUND_STYLES));
        return index < 0 ? null : theme.get(BACKGROUND_ROLES[index][0]);
    }

    @StyleRes
    private static int closest(View view, int[] candidates) {
        int style = StyleUtil.getChameleonStyle(view);
        if (style == NO_STYLE || style == 0) {
            return NO_STYLE;
        }
        return ChameleonStyleGraph.INSTANCE.findClosestParent(style, candidates);
    }

    private static int indexOf(int[] styles, int style) {
        if (style == NO_STYLE) {
            return -1;
        }
        for (int i = 0; i < styles.length; i++) {
            if (styles[i] == style) {
                return i;
            }
        }
        return -1;
    }
}
