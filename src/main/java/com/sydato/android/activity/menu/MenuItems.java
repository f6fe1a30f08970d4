package com.sydato.android.activity.menu;

import android.view.ContextMenu;
import android.view.Menu;

import com.sydato.module_common.MenuDelegate;

/**
 * Puts MenuItemDescriptors into an activity's options menu through its MenuDelegate.Observable.
 */
public final class MenuItems {

    private MenuItems() {
    }

    /**
     * Adds the descriptor's entry at the given order each time the options menu is built, and
     * runs its action when the entry is tapped.
     */
    public static void add(MenuDelegate.Observable observable, MenuItemDescriptor descriptor, int order) {
        observable.register(new DescriptorDelegate(descriptor, order));
    }

    private static final class DescriptorDelegate extends MenuDelegate {

        private final MenuItemDescriptor descriptor;
        private final int order;

        private DescriptorDelegate(MenuItemDescriptor descriptor, int order) {
            this.descriptor = descriptor;
            this.order = order;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu) {
            MenuItem item = descriptor.getMenuItem();
            android.view.MenuItem menuItem = menu.add(Menu.NONE, item.getId(), order, item.getTitleId());
            if (item.getIconId() != 0) {
                menuItem.setIcon(item.getIconId());
            }
            menuItem.setShowAsAction(item.getShowAsAction());
            menuItem.setVisible(item.isVisible());
        }

        @Override
        public boolean onOptionsItemSelected(android.view.MenuItem item) {
            if (item.getItemId() != descriptor.getMenuItem().getId()) {
                return false;
            }
            descriptor.action();
            return true;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu) {
            // Options-menu entries only.
        }

        @Override
        public void onContextItemSelected(android.view.MenuItem item) {
            // Options-menu entries only.
        }
    }
}
