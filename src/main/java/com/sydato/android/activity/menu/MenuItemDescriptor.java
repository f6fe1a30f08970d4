package com.sydato.android.activity.menu;

/**
 * One options-menu entry offered by a helper: what it looks like and what tapping it does.
 */
public interface MenuItemDescriptor {

    /** Runs when the user taps the entry. */
    void action();

    /** How the entry looks; asked each time the options menu is built. */
    MenuItem getMenuItem();
}
