/*
 * Module screen that shows its content in the no-spinner layout, set right after the base activity
 * is created.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.module_common.activity.ModuleActivity;

public class ModuleNoSpinnerActivity extends ModuleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_spinner);
    }

}
