/*
 * Shows a single MapContainerFragment with a home button and the action bar titled after the Maps
 * module. makeFragment copies the intent extras into the fragment and sets up the action bar
 * before returning it.
 */
package com.sydato.android.app.activity;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.MapContainerFragment;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.util.Util;

/**
 * Activity that holds only the {@link MapContainerFragment}
 */
public class MapActivity extends SingleFragmentModuleActivity {
    /**
     * Uses the intent's "title" extra unless a menu item with purpose "Maps" exists, whose name
     * then wins; limit(1) keeps unique from receiving more than one row.
     */
    private String getModuleName() {
        String name = getIntent().getStringExtra("title");

        GuideMenuItem module = getGuide().getDatabase(this)
                .getSession()
                .getGuideMenuItemDao()
                .queryBuilder()
                .where(GuideMenuItemDao.Properties.Purpose.eq("Maps"))
                .limit(1)
                .unique();
        if (module != null) {
            name = module.getName();
        }

        return name;
    }

    @Override
    protected Fragment makeFragment() {

        MapContainerFragment fragment = new MapContainerFragment();

        Util.transferExtras(this, fragment);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getModuleName());
        ActionBarUtil.setHomeButton(getApplicationContext(), actionBar);

        return fragment;
    }

}
