/*
 * Hosts the admin editor of one session, with a toolbar save action that hands off to
 * EditSessionView and a confirmation before leaving with unsaved changes. Both the toolbar's up
 * arrow and system back go through onBackPressed, so the same check applies to each. While resumed
 * it listens for MOBILE_ADMIN_EDIT_SESSIONS on the inherited productIdentifier and closes once
 * that permission is reported inactive.
 */
package com.sydato.android.admin.sessions.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.admin.PermissionedGuideActivity;
import com.sydato.android.admin.sessions.ui.EditSessionView;
import com.sydato.android.admin.sessions.util.Session;
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder;
import com.sydato.models.GBPermission;
import com.sydato.module_common.GuideParams;
import com.sydato.permissions.PermissionManager;
import com.sydato.ui.util.ActionBarUtil;

import kotlin.Unit;

/**
 * Admin editor of one session; leaving with unsaved changes asks first. Needs
 * MOBILE_ADMIN_EDIT_SESSIONS, and closes when it is revoked.
 */
public class AdminEditSessionActivity extends PermissionedGuideActivity implements PermissionManager.PermissionListener {

    public static final String SESSION_KEY = "session";

    /**
     * Puts the guide id into the intent as GuideParams extras and the session under SESSION_KEY,
     * where it travels as a Parcelable.
     */
    public static void start(Context context, int guideId, Session session) {
        Intent intent = new Intent(context, AdminEditSessionActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra(SESSION_KEY, session);
        context.startActivity(intent);
    }

    private EditSessionView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_edit_session);
        view = (EditSessionView) findViewById(R.id.editSessionView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.SESSION);
        setSupportActionBar(toolbar);
        ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so a revocation is only acted on while the
        // screen is in the foreground.
        PermissionManager.getInstance().addPermissionListener(this, productIdentifier, GBPermission.MOBILE_ADMIN_EDIT_SESSIONS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PermissionManager.getInstance().removePermissionListener(this);
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean permissionIsActive) {
        if (permission == GBPermission.MOBILE_ADMIN_EDIT_SESSIONS && !permissionIsActive) {
            // The callback given to the dialog finishes the activity; when show reports that no
            // dialog appeared, the activity finishes at once instead, so it never stays open
            // without the permission.
            boolean dialogShown = new GuidePermissionRevokedDialogBuilder(this, guide, () -> {
                finish();
                return Unit.INSTANCE;
            }).show();
            if (!dialogShown) {
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.adminAction) {
            // Saving is left to the view; the activity stays open afterwards.
            view.save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!view.hasUnsavedChanges()) {
            super.onBackPressed();
            return;
        }
        // The positive button calls finish directly rather than super.onBackPressed, so the
        // unsaved-changes check does not run a second time; Cancel only dismisses and keeps the
        // edits.
        new AlertDialog.Builder(this)
                .setTitle(R.string.SESSION_DISCARD_CHANGES_TITLE)
                .setMessage(R.string.SESSION_DISCARD_CHANGES_MESSAGE)
                .setPositiveButton(R.string.YES_COMMA_LEAVE, (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .setNegativeButton(R.string.CANCEL, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
