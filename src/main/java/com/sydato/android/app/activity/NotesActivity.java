/*
 * Screen that hosts a NotesFragment in the no-spinner layout. start() launches it with the guide
 * id as extras. onCreate reuses or adds the fragment with those extras as its arguments, then sets
 * the action bar title and home button.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.app.fragment.NotesFragment;
import com.sydato.module_common.GuideParams;
import com.sydato.ui.util.ActionBarUtil;

public class NotesActivity extends ModuleNoSpinnerActivity {

    private NotesFragment fragment;

    private void getOrAddFragment() {
        fragment = (NotesFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // After a configuration change the retained fragment is already in the container, so a new
        // one is created and added only the first time.
        if (fragment == null) {
            fragment = new NotesFragment();
            fragment.setRetainInstance(true);
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment).commit();
        }
    }

    private void showTitle(Bundle extras) {
        // With no extras the action bar title is left untouched. Otherwise a "title" extra takes
        // priority over the default notes string.
        if (extras == null) { return; }

        if (extras.containsKey("title")) {
            getSupportActionBar().setTitle(extras.getString("title"));
        } else {
            getSupportActionBar().setTitle(getString(R.string.NOTES));
        }

        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    public static void start(Context ctx, int guideId){
        Intent intent=new Intent(ctx, NotesActivity.class);

        // NEW_TASK lets start() be called with a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new GuideParams(guideId).setAsExtras(intent);

        ctx.startActivity(intent);
    }

    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getOrAddFragment();
        showTitle(getIntent().getExtras());
        ActionBarUtil.setHomeButton(getApplicationContext(), getSupportActionBar());
    }

}
