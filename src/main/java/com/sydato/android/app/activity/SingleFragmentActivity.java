/*
 * Base for screens that show one fragment. onCreate inflates getLayout(), adds makeFragment's
 * result to R.id.container only if nothing is there yet, applies an optional "title" extra and
 * sets up an up arrow. By default, tapping that arrow finishes the activity. Subclasses supply the
 * fragment and may override the layout or the home handling.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.ui.util.ActionBarUtil;

/**
 * Hosts exactly one fragment from makeFragment in R.id.container.
 */
public abstract class SingleFragmentActivity extends ObservableActivity {

    /**
     * An overriding layout must still contain R.id.container, since the fragment is placed there.
     */
    protected int getLayout() { return R.layout.activity_frame; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());

        ensureFragment();
        showTitle();

        setHomeAsUpIndicator();
    }

    protected abstract Fragment makeFragment();

    private void ensureFragment() {
        final FragmentManager fm = getSupportFragmentManager();

        // After recreation, the FragmentManager has already restored the fragment, so adding again
        // would create a duplicate.
        if (!isFragmentAdded(fm)) {
            addFragment(fm);
        }
    }

    private boolean isFragmentAdded(FragmentManager fm) {
        return fm.findFragmentById(R.id.container) != null;
    }

    private void addFragment(FragmentManager fm) {
        Fragment f = makeFragment();
        // commit is asynchronous, so the elevation check below uses the new fragment object rather
        // than the container.
        fm.beginTransaction().replace(R.id.container, f).commit();
        if(f instanceof GuideFragment){
            GuideFragment guideFragment = (GuideFragment)f;
            // Removes the action bar shadow when a GuideFragment asks not to elevate the toolbar.
            if(!guideFragment.elevateToolbar()){
                if(getSupportActionBar() != null){
                    getSupportActionBar().setElevation(0);
                }
            }
        }
    }

    private void showTitle() {
        if (getIntent().getExtras() == null) {
            return;
        }
        // The title is shown only when the extras contain a "title" key and an action bar exists.
        if (getIntent().getExtras().containsKey("title") && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(getIntent().getExtras().getString("title"));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return onHomeButton();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes the activity; returning true marks the home tap as handled.
     */
    protected boolean onHomeButton() {
        finish();
        return true;
    }

    protected void setHomeAsUpIndicator() {
        if(getSupportActionBar() != null){
            // Hides the app icon and shows a tinted back arrow in its place.
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ActionBarUtil.setBackButtonIcon(this,
                    R.drawable.ic_arrowback_24,
                    R.color.navbar_icon_primary);
        }
    }
}
