/*
 * Shows an RSS feed in a fragment inside the module activity shell. onCreate reads the
 * "dataSource" extra into dataUrl. It then finds or creates the RssFragment, passing that URL and
 * the guide id as arguments, and sets the action bar title and home button. The options menu adds
 * an overflow refresh entry, which asks the held fragment to show its feed again.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import com.sydato.android.R;
import com.sydato.android.app.fragment.RssFragment;
import com.sydato.ui.util.ActionBarUtil;

public class RssActivity extends ModuleNoSpinnerActivity {

    private RssFragment view;
    private String dataUrl;
    private Menu menu;

    private String actionbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before getOrAddFragment, because the new fragment's "dataUrl" argument is read
        // from dataUrl.
        getExtras();
        getOrAddFragment();
        showTitle(getIntent().getExtras());
        ActionBarUtil.setHomeButton(getApplicationContext(), getSupportActionBar());
    }

    private void getExtras() {
        final Bundle extras = getIntent().getExtras();

        if (extras != null && extras.containsKey("dataSource")) {
            dataUrl = extras.getString("dataSource");
        }
    }

    private void getOrAddFragment() {
        // A fragment already in the container, as after recreation, is reused and keeps its own
        // arguments. Only one fragment is ever added, and refresh still reaches the reused one.
        view = (RssFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (view == null) {
            view = new RssFragment();

            final Bundle args = new Bundle();
            args.putString("dataUrl", dataUrl);

            // The guide id is passed as a string, and only when a guide is present.
            if (getGuide() != null) {
                args.putString("guideId", String.valueOf(getGuide().getGuideId()));
            }

            view.setArguments(args);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, view)
                    .commit();
        }
    }

    private void showTitle(Bundle extras) {
        if (extras == null) {
            return;
        }

        if (extras.containsKey("title")) {
            actionbarTitle = extras.getString("title");
            getSupportActionBar().setTitle(actionbarTitle);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        addRefreshToMenu();

        return super.onCreateOptionsMenu(menu);
    }

    private void addRefreshToMenu() {
        final MenuItem item = menu.add(0, R.id.refresh_rss, 0, R.string.MENU_REFRESH);
        // Places the refresh entry in the overflow menu, never directly on the action bar.
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh_rss) {
            refresh();
        }

        // The event is still passed to the superclass after a refresh is handled.
        return super.onOptionsItemSelected(item);
    }

    private void refresh() {
        if (view != null) {
            view.showFeed();
        }
    }
}
