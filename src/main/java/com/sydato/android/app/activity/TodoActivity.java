package com.sydato.android.app.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.app.fragment.TodoFragment;

public class TodoActivity extends ModuleNoSpinnerActivity {

    private TodoFragment fragment;

    public void addFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        fragment = (TodoFragment) fm.findFragmentById(R.id.fragment_container);

        if (fragment == null) {
            fragment = new TodoFragment();
            // Copies the intent extras so the keys added below do not change the intent's own
            // bundle. guideId is stored as a string.
            Bundle bundle = new Bundle(getIntent().getExtras());
            if (getGuide() != null) bundle.putString("prodIdent", getGuide().getProductIdentifier());
            if (getGuide() != null) bundle.putString("guideId", String.valueOf(getGuide().getGuideId()));

            fragment.setArguments(bundle);

            // The retained instance survives configuration changes, and the lookup above then
            // finds it, so no second fragment is added.
            fragment.setRetainInstance(true);
            this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    private void showTitle(Bundle extras) {
        if (extras == null) return;
        if (extras.containsKey("title")) {
            getSupportActionBar().setTitle(extras.getString("title"));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment();
        showTitle(getIntent().getExtras());
    }
}
