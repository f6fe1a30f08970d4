/*
 * Gives SingleFragmentModuleActivity its one fragment: a new TourFragment, passed with this
 * activity to Util.transferExtras and then returned.
 */
package com.sydato.android.app.activity.tour;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.util.Util;

/** Module screen holding the {@link TourFragment} (tour overview). */
public class TourActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        TourFragment fragment = new TourFragment();
        Util.transferExtras(this, fragment);
        return fragment;
    }
}
