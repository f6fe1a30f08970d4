/*
 * Hosts a MessageFragment under a toolbar titled with the message-details string. onCreate sets
 * the layout, installs the toolbar as the action bar, opens a GuidebookDatabase, adds the fragment
 * with the intent's extras and then titles the action bar.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.app.fragment.MessageFragment;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.util.Util;

public class MessageActivity extends ModuleActivity {

    private GuidebookDatabase db;

    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        MessageFragment fragment = new MessageFragment();
        Util.transferExtras(this, fragment);
        // replace swaps out any fragment already in the container rather than stacking a second
        // one.
        fm.beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    private void initActionBar(ActionBar actionBar) {
        actionBar.setHomeActionContentDescription(R.string.BACK);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.MESSAGE_DETAILS));
    }

    // LIFECYCLE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Must run before initActionBar, which configures whatever getSupportActionBar returns.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        db = new GuidebookDatabase(this);
        addFragment();
        initActionBar(getSupportActionBar());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
