/*
 * Hosts a FullFeedFragment through the Hilt-generated base class. The intent extras are copied
 * into the fragment. The action bar shows the feed title from FeedUtil, or the app name when there
 * is none. The up arrow closes the screen.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.feed.ui.FullFeedFragment;
import com.sydato.android.util.FeedUtil;
import com.sydato.util.Util;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class FeedActivity extends Hilt_FeedActivity {

    private FullFeedFragment fragment;

    @Override
    protected Fragment makeFragment() {
        // Keeps a reference to the fragment; the retained instance survives configuration changes.
        this.fragment = new FullFeedFragment();
        Util.transferExtras(this, this.fragment);
        this.fragment.setRetainInstance(true);
        return this.fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FeedUtil reads the title from this activity; null means the feed has no title.
        String feedTitle = FeedUtil.getFeedTitle(this);

        // try set feed title
        if (feedTitle != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(feedTitle);
        }
        // no feed title, so fall back to the application name
        else if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.application_name);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Up finishes this activity and returns to the previous one on the back stack.
            case android.R.id.home:
                finish();
                return true;

        }

        // Every other item goes to the base class.
        return super.onOptionsItemSelected(item);
    }
}
