package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.PoisFragment;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.util.Util;

/**
 * Activity that holds only the {@link PoisFragment}; the intent's extras ("category", "mode",
 * "alphabetical", "title") become the fragment's arguments.
 */
public class PoisActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        PoisFragment fragment = new PoisFragment();
        Util.transferExtras(this, fragment);
        return fragment;
    }
}
