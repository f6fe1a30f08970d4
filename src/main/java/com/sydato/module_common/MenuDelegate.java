package com.sydato.module_common;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets a view or helper hosted by an activity add to the activity's options and context menus and
 * handle their items, without being the activity. An
 * {@link com.sydato.module_common.activity.ObservableActivity} passes its menu callbacks to the
 * delegates registered on its {@link Observable}.
 */
public abstract class MenuDelegate {

    /**
     * The options menu is being created; the delegate may add its items to it.
     */
    public abstract void onCreateOptionsMenu(Menu menu);

    /**
     * @return true when the item was the delegate's and has been handled
     */
    public abstract boolean onOptionsItemSelected(MenuItem item);

    /**
     * A context menu is being created; the delegate may add its items to it.
     */
    public abstract void onCreateContextMenu(ContextMenu menu);

    public abstract void onContextItemSelected(MenuItem item);

    /**
     * The menu delegates registered with an activity, in the order they were registered, so their
     * items are added in that order. Delegates may register or unregister from inside a callback:
     * a callback goes to the delegates that were registered when it started.
     */
    public static class Observable {

        private final List<MenuDelegate> delegates = new ArrayList<>();

        /**
         * Registering a delegate that is already registered does nothing, so its items are never
         * added twice.
         */
        public void register(MenuDelegate delegate) {
            if (delegate != null && !delegates.contains(delegate)) {
                delegates.add(delegate);
            }
        }

        public void unregister(MenuDelegate delegate) {
            delegates.remove(delegate);
        }

        private List<MenuDelegate> snapshot() {
            return new ArrayList<>(delegates);
        }

        public void onCreateOptionsMenu(Menu menu) {
            for (MenuDelegate delegate : snapshot()) {
                delegate.onCreateOptionsMenu(menu);
            }
        }

        /**
         * Offers the item to each delegate until one handles it.
         *
         * @return true when a delegate handled the item
         */
        public boolean onOptionsItemSelected(MenuItem item) {
            for (MenuDelegate delegate : snapshot()) {
                if (delegate.onOptionsItemSelected(item)) {
                    return true;
                }
            }
            return false;
        }

        public void onCreateContextMenu(ContextMenu menu) {
            for (MenuDelegate delegate : snapshot()) {
                delegate.onCreateContextMenu(menu);
            }
        }

        public void onContextItemSelected(MenuItem item) {
            for (MenuDelegate delegate : snapshot()) {
                delegate.onContextItemSelected(item);
            }
        }
    }
}
