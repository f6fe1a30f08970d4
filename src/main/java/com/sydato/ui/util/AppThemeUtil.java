package com.sydato.ui.util;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.Space;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;

import java.util.Locale;

/**
 * Colours and checks that depend on the current space's theme.
 */
public class AppThemeUtil {

    /**
     * The colour for a colour resource under the current theme. A resource named after a
     * {@link ThemeColor} (R.color.app_bgd for APP_BGD) takes the theme's colour for that role when
     * the theme defines it; any other resource, or a role the theme leaves out, gives the resource
     * colour itself.
     */
    @ColorInt
    public static int getColor(Context context, @ColorRes int colorRes) {
        AppTheme theme = ThemeManager.THEME;
        if (theme != null) {
            ThemeColor themeColor = toThemeColor(context.getResources(), colorRes);
            if (themeColor != null) {
                Integer color = theme.get(themeColor);
                if (color != null) {
                    return color;
                }
            }
        }
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Whether the space is the app's own Guidebook space (uid R.string.app_uid) rather than an
     * organization's space. False for null.
     */
    public static boolean isGuidebookSpace(Context context, Space space) {
        return space != null && context.getString(R.string.app_uid).equals(space.getUid());
    }

    private static ThemeColor toThemeColor(Resources resources, @ColorRes int colorRes) {
        try {
            return ThemeColor.valueOf(resources.getResourceEntryName(colorRes).toUpperCase(Locale.US));
        } catch (Resources.NotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
