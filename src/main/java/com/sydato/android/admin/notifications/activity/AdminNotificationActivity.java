/*
 * Admin screen that lists the notifications of one inbox, opened through start with the guide id
 * and product identifier. On each resume it refreshes the NotificationView, records a view event
 * and registers for the message-users permission. The listener is dropped again on pause. If that
 * permission is withdrawn, the screen closes, either from the revoked-permission dialog callback
 * or straight away when no dialog is shown.
 */
package com.sydato.android.admin.notifications.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.admin.PermissionedGuideActivity;
import com.sydato.android.admin.notifications.ui.NotificationView;
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder;
import com.sydato.models.GBPermission;
import com.sydato.module_common.GuideParams;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.buildType.Build;
import com.sydato.ui.util.ActionBarUtil;

import kotlin.Unit;

public class AdminNotificationActivity extends PermissionedGuideActivity implements PermissionManager.PermissionListener {
    /**
     * Key for the inbox id. start writes the id as a String under it, so readers must fetch a
     * string extra, not an int.
     */
    public static final String INBOX_ID_KEY = "i";

    public static void start(Context context, int guideId, int inboxId, String productIdentifier) {
        Intent intent = new Intent(context, AdminNotificationActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra("productIdentifier", productIdentifier);
        // For example, inbox 42 is stored as the text "42".
        intent.putExtra(INBOX_ID_KEY, Integer.toString(inboxId));
        context.startActivity(intent);
    }

    private NotificationView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin_message);
        view = (NotificationView) findViewById(R.id.container);

        Toolbar toolbar = (Toolbar) findViewById(R.id.adminNotificationToolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.ADMIN_NOTIFICATION_TITLE);
            setSupportActionBar(toolbar);
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The avatar menu is inflated only when login is enabled. Otherwise the menu is left to
        // the parent class.
        if (Build.isLoginEnabled(this.getApplicationContext())) {
            getMenuInflater().inflate(R.menu.avatar_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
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
        // Refresh and tracking run on every resume, not only the first. Coming back from another
        // screen therefore reloads the view and logs another view event.
        view.refresh();
        view.trackNotificationsView();
        PermissionManager.getInstance().addPermissionListener(this, productIdentifier, GBPermission.GUIDE_MESSAGE_USERS);
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean permissionIsActive) {
        if (permission == GBPermission.GUIDE_MESSAGE_USERS && !permissionIsActive) {
            boolean dialogShown = new GuidePermissionRevokedDialogBuilder(
                    this,
                    guide,
                    () -> {
                        finish();
                        return Unit.INSTANCE;
                    }
            ).show();
            // show reports whether a dialog appeared. When it did not, the screen finishes at once
            // rather than staying open without the permission.
            if (!dialogShown) {
                finish();
            }
        }
    }
}
