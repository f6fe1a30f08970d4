package com.sydato.persistence.spaces;

import com.sydato.ui.theme.AppTheme;

/**
 * Supplies the theme of a space that comes without one of its own, so every space the
 * {@link SpacesManager} hands out has a theme.
 */
public interface DefaultThemeProvider {

    AppTheme getDefaultTheme();
}
