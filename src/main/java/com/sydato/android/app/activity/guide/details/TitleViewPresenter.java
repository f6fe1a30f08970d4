package com.sydato.android.app.activity.guide.details;

import androidx.appcompat.app.ActionBar;

import com.sydato.android.model.TitleViewItem;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.guide.GuideMenuItem;

/** Works out what a guide container's action bar shows: the name of the menu item shown, no icon, standard navigation. */
public class TitleViewPresenter {

    private final MenuItemsPersistence menuItems;

    public TitleViewPresenter(MenuItemsPersistence menuItems) {
        this.menuItems = menuItems;
    }

    /** The title is null (hidden) while the guide's menu has no item to show. */
    public TitleViewItem getItem() {
        GuideMenuItem current = menuItems.getCurrentItem();
        CharSequence title = current != null ? current.getName() : null;
        return new TitleViewItem(title, null, ActionBar.NAVIGATION_MODE_STANDARD);
    }
}
