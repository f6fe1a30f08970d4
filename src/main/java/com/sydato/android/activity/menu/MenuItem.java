package com.sydato.android.activity.menu;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

/**
 * The look of an options-menu entry: its id, title, icon (0 for none), how it shows in the
 * action bar (a MenuItem.SHOW_AS_ACTION_* value) and whether it is visible.
 */
public class MenuItem {

    private final int id;
    private final int titleId;
    private final int iconId;
    private final int showAsAction;
    private final boolean visible;

    public MenuItem(@IdRes int id, @StringRes int titleId, @DrawableRes int iconId, int showAsAction, boolean visible) {
        this.id = id;
        this.titleId = titleId;
        this.iconId = iconId;
        this.showAsAction = showAsAction;
        this.visible = visible;
    }

    public int getId() {
        return id;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getShowAsAction() {
        return showAsAction;
    }

    public boolean isVisible() {
        return visible;
    }
}
