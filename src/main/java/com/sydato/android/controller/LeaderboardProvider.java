package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.leaderboard.LeaderboardFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Router provider that creates a new LeaderboardFragment each time it is resolved.
 */
public class LeaderboardProvider extends FragmentResolver.BaseProvider {
    @Override
    protected Fragment makeFragment() {
        return new LeaderboardFragment();
    }
}
