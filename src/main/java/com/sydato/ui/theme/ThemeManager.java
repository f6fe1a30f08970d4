package com.sydato.ui.theme;

import androidx.annotation.Nullable;

/**
 * Holds the app theme currently in use: the theme of the current space.
 */
public class ThemeManager {

    /**
     * The current theme; null until a space's theme has been set.
     */
    public static AppTheme THEME;

    /**
     * Makes theme the current theme. Views read it the next time they colour themselves, e.g.
     * through {@link com.sydato.ui.util.AppThemeUtil#getColor}.
     */
    public static void setCurrentTheme(@Nullable AppTheme theme) {
        THEME = theme;
    }
}
