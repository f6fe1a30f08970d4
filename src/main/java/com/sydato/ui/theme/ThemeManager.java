package com.sydato.ui.theme;

import androidx.annotation.Nullable;

import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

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

    /**
     * At app start, makes the theme of the space last made current the current theme; nothing
     * changes when no space is known yet.
     */
    public static void loadLastTheme() {
        SpacesManager spacesManager = SpacesManager.get();
        Space space = spacesManager != null ? spacesManager.getCurrentSpace() : null;
        if (space != null && space.getTheme() != null) {
            setCurrentTheme((AppTheme) space.getTheme());
        }
    }
}
