package com.sydato.persistence;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.sydato.common.chameleon.ThemeColor;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The colours of a space's theme, one per {@link ThemeColor} role. A theme need not define every
 * role; the UI falls back to its resource colours for the ones it leaves out.
 * <p>
 * Spaces store their theme as this type; the themes the app parses are
 * {@link com.sydato.ui.theme.AppTheme}s.
 */
public class BaseAppTheme {

    private final Map<ThemeColor, Integer> colors = new EnumMap<>(ThemeColor.class);

    public BaseAppTheme() {
    }

    /**
     * The colour the theme gives the role, or null when the theme does not define it.
     */
    @ColorInt
    public Integer get(ThemeColor color) {
        return colors.get(color);
    }

    /**
     * Gives the role a colour; null removes the role from the theme.
     */
    public void set(ThemeColor color, @Nullable @ColorInt Integer value) {
        if (value == null) {
            colors.remove(color);
        } else {
            colors.put(color, value);
        }
    }

    /**
     * The roles the theme defines with their colours, in {@link ThemeColor} order. Read-only.
     */
    public Map<ThemeColor, Integer> getColors() {
        return Collections.unmodifiableMap(colors);
    }
}
