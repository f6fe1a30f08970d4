/*
 * Shows the admin list of a guide's sessions, with SessionsView doing the work: it supplies the
 * toolbar, gets menu items and back presses first, and is refreshed on each resume. The activity
 * takes the guide id and product identifier in through start and records a view in onCreate. While
 * resumed it listens for MOBILE_ADMIN_EDIT_SESSIONS and closes when that permission is reported
 * inactive.
 */
package com.sydato.android.admin.sessions.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sydato.android.R;
import com.sydato.android.admin.PermissionedGuideActivity;
import com.sydato.android.admin.sessions.ui.SessionsView;
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder;
import com.sydato.models.GBPermission;
import com.sydato.module_common.GuideParams;
import com.sydato.permissions.PermissionManager;
import com.sydato.ui.util.ActionBarUtil;

import kotlin.Unit;

/**
 * Admin list of the guide's sessions, with search; needs MOBILE_ADMIN_EDIT_SESSIONS.
 */
public class AdminSessionsActivity extends PermissionedGuideActivity implements PermissionManager.PermissionListener {

    public static void start(Context context, long guideId, String productIdentifier) {
        Intent intent = new Intent(context, AdminSessionsActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra("productIdentifier", productIdentifier);
        context.startActivity(intent);
    }

    private SessionsView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_sessions);
        view = (SessionsView) findViewById(R.id.sessionsView);
        view.getToolbar().setTitle(R.string.SCHEDULE);
        setSupportActionBar(view.getToolbar());
        ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary);
        // Tracked once per onCreate, not per resume, so returning from an edit screen records no
        // new view.
        view.trackSessionsView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_session_locations, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // The view gets the first chance at every item other than home; only items it does not
        // handle reach the default handling.
        return view.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // SessionsView may consume back itself by returning true; only otherwise does the activity
        // leave.
        if (!view.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sessions edited on another screen show up on return.
        view.refresh();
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
            // dialog appeared, the activity finishes immediately instead.
            boolean dialogShown = new GuidePermissionRevokedDialogBuilder(this, guide, () -> {
                finish();
                return Unit.INSTANCE;
            }).show();
            if (!dialogShown) {
                finish();
            }
        }
    }
}
