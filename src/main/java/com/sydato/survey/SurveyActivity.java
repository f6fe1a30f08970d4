/*
 * Hosts the survey fragment that SurveyProvider makes from the launching intent, and shows the
 * optional "title" extra in the action bar.
 */
package com.sydato.survey;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.app.activity.ModuleNoSpinnerActivity;

/** Shows one survey of a guide (see SurveyFragment). */
public class SurveyActivity extends ModuleNoSpinnerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // Adds the fragment only when the container is empty, so a recreated activity keeps its
        // restored fragment instead of stacking a new one.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            fm.beginTransaction()
                    .replace(R.id.fragment_container, new SurveyProvider().make(getIntent()))
                    .commit();
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("title") && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(extras.getString("title"));
        }
    }
}
