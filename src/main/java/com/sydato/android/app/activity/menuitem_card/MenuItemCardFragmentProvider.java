/*
 * Gives the router's FragmentResolver a new MenuItemCardHomeFragment on each makeFragment call.
 */
package com.sydato.android.app.activity.menuitem_card;

import androidx.fragment.app.Fragment;

import com.sydato.util.router.FragmentResolver;

public class MenuItemCardFragmentProvider extends FragmentResolver.BaseProvider {
    protected Fragment makeFragment() {
        return new MenuItemCardHomeFragment();
    }
}
