package com.sydato.ui.theme;

import com.sydato.persistence.BaseAppTheme;

/**
 * The theme the UI applies: the theme of the current space as the app parsed it (see
 * {@link AppThemeDeserializer}), handed to every {@link AppThemeThemeable} view.
 */
public class AppTheme extends BaseAppTheme {

    public AppTheme() {
        super();
    }
}
