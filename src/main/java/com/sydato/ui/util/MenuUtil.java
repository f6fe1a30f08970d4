package com.sydato.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.sydato.ui.R;

/**
 * Options-menu helpers. Icons set through here take the navigation bar icon colour unless a
 * caller clears or replaces the tint.
 */
public final class MenuUtil {

    private MenuUtil() {
    }

    /**
     * Adds an action item with the given id, order, title and icon, shown in the bar when there is
     * room and in the overflow otherwise.
     */
    public static MenuItem buildMenuItem(Menu menu, Context context, @IdRes int id, int order,
                                         @StringRes int title, @DrawableRes int icon) {
        MenuItem item = menu.add(Menu.NONE, id, order, title);
        setIcon(context, item, AppCompatResources.getDrawable(context, icon));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return item;
    }

    /**
     * Sets the item's icon, tinted with the navigation bar icon colour. A null icon removes it.
     */
    public static void setIcon(Context context, MenuItem item, Drawable icon) {
        if (icon == null) {
            item.setIcon(null);
            return;
        }
        Drawable tinted = icon.mutate();
        tinted.setTint(ContextCompat.getColor(context, R.color.navbar_icon_primary));
        item.setIcon(tinted);
    }

    /**
     * Removes any tint from the item's icon, so the drawable shows its own colours.
     */
    public static void clearIconTint(MenuItem item) {
        Drawable icon = item.getIcon();
        if (icon == null) {
            return;
        }
        Drawable cleared = icon.mutate();
        cleared.setTintList(null);
        item.setIcon(cleared);
    }

    /**
     * Tints the icon of every item in the menu that has one. A null menu is ignored.
     */
    public static void tintAllIcons(Menu menu, @ColorInt int color) {
        if (menu == null) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                Drawable tinted = icon.mutate();
                tinted.setTint(color);
                item.setIcon(tinted);
            }
        }
    }
}
