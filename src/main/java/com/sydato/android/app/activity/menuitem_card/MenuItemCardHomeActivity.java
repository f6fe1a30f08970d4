/*
 * Gives SingleFragmentModuleActivity its one fragment from makeFragment: a new
 * MenuItemCardHomeFragment, which is first passed with this activity to Util.transferExtras and
 * then returned.
 */
package com.sydato.android.app.activity.menuitem_card;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.util.Util;

/** Module screen holding the {@link MenuItemCardHomeFragment}. */
public class MenuItemCardHomeActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        MenuItemCardHomeFragment fragment = new MenuItemCardHomeFragment();
        Util.transferExtras(this, fragment);
        return fragment;
    }
}
