/*
 * Shows a single GoogleMapsFragment and titles the action bar after the Google Maps module.
 * makeFragment hands the activity's intent extras to the fragment and sets the title from
 * getModuleName, which queries the guide's menu items.
 */
package com.sydato.android.app.activity;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.GoogleMapsFragment;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;
import com.sydato.util.Util;

/**
 * Container activity for {@link GoogleMapsFragment}.
 */
public class GoogleMapsActivity extends SingleFragmentModuleActivity {
    /**
     * Starts from the intent's "title" extra, which may be null, and replaces it with the name of
     * the first menu item whose purpose is "Google Maps"; with no such item the extra is kept.
     */
    private String getModuleName() {
        String name = getIntent().getStringExtra("title");

        GuideMenuItem module = getGuide().getDatabase(this)
                .getSession()
                .getGuideMenuItemDao()
                .queryBuilder()
                .where(GuideMenuItemDao.Properties.Purpose.eq("Google Maps"))
                .limit(1)
                .unique();
        if (module != null) {
            name = module.getName();
        }

        return name;
    }

    @Override
    protected Fragment makeFragment() {

        GoogleMapsFragment fragment = new GoogleMapsFragment();

        Util.transferExtras(this, fragment);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getModuleName());

        return fragment;
    }

}
