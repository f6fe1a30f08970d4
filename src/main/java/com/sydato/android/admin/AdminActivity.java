package com.sydato.android.admin;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.admin.ui.AdminFragment;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/**
 * Shows the admin tools module on its own screen, with this screen's extras as the fragment's
 * arguments.
 */
public class AdminActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new AdminFragment();
        Bundle extras = getIntent().getExtras();
        fragment.setArguments(extras != null ? new Bundle(extras) : new Bundle());
        return fragment;
    }
}
