package com.sydato.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.sydato.ui.R;

/**
 * A search item for a screen's action bar. It adds a collapsible search field to the options
 * menu and reports the typed text to its listener while the user types.
 */
public class ActionBarFilter implements SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {

    /**
     * Receives the search field's state and text.
     */
    public interface Listener {
        /**
         * The text in the field changed; an empty string means no filter.
         */
        void filter(String filter);

        /**
         * The search field opened.
         */
        void expand();

        /**
         * The search field closed. Its text has been cleared, and filter("") has been called.
         */
        void collapse();
    }

    private final Context context;
    @StringRes
    private final int hint;
    private Listener listener;
    private String filter = "";

    /**
     * @param hint string resource shown in the empty search field and as the item's title
     */
    public ActionBarFilter(Context context, @StringRes int hint) {
        this.context = context;
        this.hint = hint;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The current search text, empty when there is none.
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Adds the search item (id no_action, so option handlers skip it) to the menu. The inflater
     * is not needed; the item is built in code.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.add(Menu.NONE, R.id.no_action, Menu.NONE, hint);

        Drawable icon = AppCompatResources.getDrawable(context, R.drawable.abc_ic_search_api_material);
        if (icon != null) {
            icon = icon.mutate();
            icon.setTint(ContextCompat.getColor(context, R.color.navbar_icon_primary));
            item.setIcon(icon);
        }

        SearchView searchView = new SearchView(context);
        searchView.setQueryHint(context.getString(hint));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // A menu rebuilt while searching keeps the current text.
        if (!filter.isEmpty()) {
            searchView.setQuery(filter, false);
        }
        searchView.setOnQueryTextListener(this);

        item.setActionView(searchView);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        item.setOnActionExpandListener(this);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        String text = newText == null ? "" : newText;
        if (text.equals(filter)) {
            return true;
        }
        filter = text;
        if (listener != null) {
            listener.filter(filter);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        onQueryTextChange(query);
        // Returning false lets the SearchView hide the keyboard.
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        if (listener != null) {
            listener.expand();
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Closing the field ends the search, so the full list comes back.
        onQueryTextChange("");
        if (listener != null) {
            listener.collapse();
        }
        return true;
    }
}
