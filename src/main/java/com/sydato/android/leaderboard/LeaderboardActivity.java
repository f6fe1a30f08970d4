/*
 * Single-fragment module screen that creates LeaderboardFragment and copies the activity's extras
 * onto it with Util.transferExtras, so the fragment receives the same parameters.
 */
package com.sydato.android.leaderboard;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.util.Util;

/** Module screen holding the {@link LeaderboardFragment}. */
public class LeaderboardActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        LeaderboardFragment fragment = new LeaderboardFragment();
        Util.transferExtras(this, fragment);
        return fragment;
    }
}
