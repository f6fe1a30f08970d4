/*
 * Admin detail screen for a single Notification, which start passes in as an extra along with the
 * guide parameters. The layout supplies the content, and the activity itself only sets up the
 * toolbar, an optional avatar menu and the Up action. While in the foreground it is registered for
 * the message-users permission. When a permission is reported inactive, it shows the
 * revoked-permission dialog, whose callback finishes the screen.
 */
package com.sydato.android.admin.notifications.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.admin.PermissionedGuideActivity;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder;
import com.sydato.models.GBPermission;
import com.sydato.module_common.GuideParams;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.buildType.Build;
import com.sydato.ui.util.ActionBarUtil;

import kotlin.Unit;

public class AdminNotificationDetailActivity extends PermissionedGuideActivity implements PermissionManager.PermissionListener {
    public static void start(Context context, int guideId, Notification notification) {
        Intent intent = new Intent(context, AdminNotificationDetailActivity.class);
        // Stored under the key notification. This class itself never reads the extra back.
        intent.putExtra("notification", notification);
        new GuideParams(guideId).setAsExtras(intent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_admin_notification_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.adminNotificationDetailsToolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.ADMIN_NOTIFICATION_DETAIL_TITLE);
            setSupportActionBar(toolbar);
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The avatar menu appears only when login is enabled. Otherwise the menu is left to the
        // parent class.
        if (Build.isLoginEnabled(this.getApplicationContext())) {
            getMenuInflater().inflate(R.menu.avatar_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen and returns to whichever screen launched it.
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        PermissionManager.getInstance().removePermissionListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so permission changes are delivered only while this
        // screen is in the foreground.
        PermissionManager.getInstance().addPermissionListener(this, productIdentifier, GBPermission.GUIDE_MESSAGE_USERS);
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean permissionIsActive) {
        // This check does not compare which permission changed, so any permission reported
        // inactive opens the dialog. The result of show is ignored, so the screen closes only
        // through the callback.
        if (!permissionIsActive) {
            new GuidePermissionRevokedDialogBuilder(this, guide,
                    () -> {
                        finish();
                        return Unit.INSTANCE;
                    }
            ).show();
        }
    }
}
