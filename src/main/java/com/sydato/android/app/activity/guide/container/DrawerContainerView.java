/*
 * Container view that sits inside a DrawerLayout and reacts to the mobile-admin permission.
 * Selecting an item closes the start drawer except on a large tablet in landscape. Back presses
 * are left to the drawer while it is open. Callers pair addPermissionListener with
 * removePermissionListener. While registered, losing MOBILE_ADMIN while an AdminFragment is shown
 * switches to the home fragment.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sydato.android.R;
import com.sydato.android.admin.ui.AdminFragment;
import com.sydato.models.GBPermission;
import com.sydato.permissions.PermissionManager;
import com.sydato.util.Util;

public class DrawerContainerView extends ContainerView implements PermissionManager.PermissionListener {
    private DrawerLayout drawerLayout;

    public DrawerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers this view for MOBILE_ADMIN changes on the given guide; the registration lasts
     * until removePermissionListener is called.
     */
    public void addPermissionListener(String guideId) {
        PermissionManager permissionManager = PermissionManager.getInstance();
        permissionManager.addPermissionListener(this, guideId, GBPermission.MOBILE_ADMIN);
    }

    @Override
    protected void handleSelectableItem(long id) {
        super.handleSelectableItem(id);
        // On a large tablet in landscape the drawer is left as it is after a selection.
        if (!Util.isLargeTabletLandscapeMode(getContext())) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        // drawerLayout stays null until the view is attached, and also in edit mode.
        // handleSelectableItem and shouldHandleBackPress dereference it, so they need an attached
        // view.
        drawerLayout = findViewById(R.id.folder);
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean hasPermission) {
        // Only the loss of admin rights while the admin screen is showing changes the screen;
        // granted permissions and other screens are ignored.
        if (permission == GBPermission.MOBILE_ADMIN
                && !hasPermission && getCurrentFragment() instanceof AdminFragment) {
            showHomeFragment();
        }
    }

    public void removePermissionListener() {
        PermissionManager permissionManager = PermissionManager.getInstance();
        permissionManager.removePermissionListener(this);
    }

    @Override
    protected boolean shouldHandleBackPress() {
        // Handle back press only while the drawer is closed
        return !drawerLayout.isDrawerOpen(GravityCompat.START);
    }
}
