/*
 * Screen for composing a new admin notification or editing an existing one. It is opened through
 * one of two start overloads, which differ only in whether a Notification extra is attached.
 * Whether that extra is present decides the toolbar title and whether the save or create menu is
 * inflated. The menu's action item hands control to the embedded EditCreateNotificationView's
 * save. While in the foreground the screen listens for the message-users permission, and if it is
 * withdrawn it shows a revoked-permission dialog whose callback closes the screen.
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
import com.sydato.android.admin.notifications.ui.EditCreateNotificationView;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder;
import com.sydato.models.GBPermission;
import com.sydato.module_common.GuideParams;
import com.sydato.permissions.PermissionManager;
import com.sydato.ui.util.ActionBarUtil;

import kotlin.Unit;

public class AdminEditNotificationActivity extends PermissionedGuideActivity implements PermissionManager.PermissionListener {

    /**
     * Create path: no notification extra is added, so onCreate and onCreateOptionsMenu treat the
     * screen as new. The inbox id travels as an int under the key inboxId.
     */
    public static void start(
            Context context,
            int guideId,
            int conversationId,
            String productIdentifier
    ) {
        Intent intent = new Intent(context, AdminEditNotificationActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra("productIdentifier", productIdentifier);
        intent.putExtra("inboxId", conversationId);

        context.startActivity(intent);
    }

    /**
     * Edit path: the Notification is stored under the key notification, the key that both onCreate
     * and onCreateOptionsMenu test for.
     */
    public static void start(
            Context context,
            int guideId,
            int inboxId,
            String productIdentifier,
            Notification notification
    ) {
        Intent intent = new Intent(context, AdminEditNotificationActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra("productIdentifier", productIdentifier);
        intent.putExtra("notification", notification);
        intent.putExtra("inboxId", inboxId);

        context.startActivity(intent);
    }

    private EditCreateNotificationView view;
    private Toolbar toolbar;
    /**
     * Set once in onCreate and used only there, to pick the toolbar title.
     */
    private boolean isNewNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Editing an existing notification only when one was passed in
        isNewNotification = !getIntent().getExtras().containsKey("notification");

        setContentView(R.layout.view_admin_edit_notification);
        view = (EditCreateNotificationView) findViewById(R.id.editNotificationView);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar may be absent from the layout, so the title, action bar and back icon are
        // set only when it is found.
        if (toolbar != null) {
            toolbar.setTitle(isNewNotification ? R.string.NEW_NOTIFICATION : R.string.EDIT_NOTIFICATION);
            setSupportActionBar(toolbar);
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Repeats the intent test instead of reading isNewNotification, and gives the same answer
        // for the same intent: the save menu when editing, the create menu when new.
        int resId = getIntent().getExtras().containsKey("notification") ? R.menu.admin_save : R.menu.admin_create;
        getMenuInflater().inflate(resId, menu);
        // Tinting targets the adminAction item, the same id that onOptionsItemSelected maps to
        // view.save().
        ActionBarUtil.tintIcon(toolbar, R.id.adminAction, R.color.navbar_icon_primary);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.adminAction) {
            view.save();
            return true;
        }
        // Returning false leaves any other item to the remaining menu handlers.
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
        // Added here and removed in onPause, so permission changes reach this screen only while it
        // is in the foreground. productIdentifier and guide come from the parent class.
        PermissionManager.getInstance().addPermissionListener(this, productIdentifier, GBPermission.GUIDE_MESSAGE_USERS);
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean permissionIsActive) {
        if (permission == GBPermission.GUIDE_MESSAGE_USERS && !permissionIsActive) {
            // The result of show is ignored here, so the screen closes only through the dialog
            // callback. The lambda returns Unit.INSTANCE because the builder expects a Kotlin
            // function returning Unit.
            new GuidePermissionRevokedDialogBuilder(this, guide,
                    () -> {
                        finish();
                        return Unit.INSTANCE;
                    }
            ).show();
        }
    }
}
