/*
 * Bottom tab bar for the identity screen. It fills its menu from R.menu.identity_navigation when
 * the layout gave it none, and paints the themed navbar colour either opaque or with a fixed alpha
 * applied through ColorUtil.
 */
package com.sydato.android.identity.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydato.android.R;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;

/** The identity screen's tabs (my code, scan code); translucent over the camera of the scan page. */
public class IdentityBottomNavigationView extends BottomNavigationView {

    private static final int TRANSLUCENT_ALPHA = 0x99;

    public IdentityBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating only into an empty menu keeps a menu already set from XML from getting a
        // second copy of the items.
        if (getMenu().size() == 0) {
            inflateMenu(R.menu.identity_navigation);
        }
        setTranslucent(false);
    }

    public void setTranslucent(boolean translucent) {
        int color = AppThemeUtil.getColor(getContext(), R.color.navbar_bgd);
        setBackgroundColor(translucent ? ColorUtil.applyAlpha(color, TRANSLUCENT_ALPHA) : color);
    }
}
