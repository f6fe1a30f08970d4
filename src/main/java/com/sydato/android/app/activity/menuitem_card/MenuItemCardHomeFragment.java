/*
 * Supplies the menu-item card home screen's view by inflating the fragment_menu_item_card_home
 * layout, with everything else left to GuideFragment.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.module_common.fragment.GuideFragment;

/** Guide home made of menu-item cards over the guide's cover (a MenuItemCardHomeView). */
public class MenuItemCardHomeFragment extends GuideFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, and adding it here as well would fail.
        return inflater.inflate(R.layout.fragment_menu_item_card_home, container, false);
    }
}
