/*
 * Hosts an RssInfoFragment that receives all of the intent's extras, after setting the action bar
 * title from the "actionbarTitle" extra and enabling the home button.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.app.fragment.RssInfoFragment;
import com.sydato.ui.util.ActionBarUtil;

public class RssInfoActivity extends ModuleNoSpinnerActivity {

    private RssInfoFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showTitle(getIntent().getExtras());
        ActionBarUtil.setHomeButton(getApplicationContext(), getSupportActionBar());

        addFragment();
    }

    private void showTitle(Bundle extras) {

        if (extras == null) {
            return;
        }

        if (extras.containsKey("actionbarTitle")) {
            getSupportActionBar().setTitle(extras.getString("actionbarTitle"));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    private void addFragment() {
        fragment = new RssInfoFragment();
        // The intent's whole extras bundle, null when there are none, becomes the fragment's
        // arguments.
        fragment.setArguments(getIntent().getExtras());

        // A new fragment is created on every onCreate, and replace swaps out whatever the
        // container already holds.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }
}
