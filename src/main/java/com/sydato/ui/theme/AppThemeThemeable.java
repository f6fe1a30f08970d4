package com.sydato.ui.theme;

/**
 * A view that colours itself from the app theme. Whenever the theme changes, the screen hands the
 * new theme to each such view it holds.
 */
public interface AppThemeThemeable {

    void applyTheme(AppTheme theme);
}
