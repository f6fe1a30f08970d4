package com.sydato.ui.theme;

/**
 * Marks a view that keeps its own colours: the app theme is not applied to it or to the views
 * inside it. The space switcher uses it, because each space there shows in its own colours rather
 * than in those of the current space.
 */
public interface NotAppThemeThemeable {
}
