/*
 * Screen for inviting a user to a guide. start launches it with the guide extras, and onCreate
 * passes the guide id to adminGuideInviteView and installs its toolbar. While resumed, the
 * activity listens for MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE; losing that permission shows a revoked
 * dialog or closes the screen.
 */
package com.sydato.android.admin.guideinvite.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.sydato.android.R
import com.sydato.android.admin.PermissionedGuideActivity
import com.sydato.android.databinding.ActivityAdminGuideInviteBinding
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder
import com.sydato.models.GBPermission
import com.sydato.module_common.GuideParams
import com.sydato.permissions.PermissionManager
import com.sydato.persistence.buildType.Build
import com.sydato.ui.util.ActionBarUtil

class AdminGuideInviteActivity : PermissionedGuideActivity(), PermissionManager.PermissionListener {

    private lateinit var binding: ActivityAdminGuideInviteBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminGuideInviteBinding.inflate(layoutInflater).also { setContentView(it.root) }
        binding.adminGuideInviteView.onCreate(guide.guideId)
        binding.adminGuideInviteView.guideInviteToolbar.setTitle(R.string.ADMIN_INVITE_USER)

        // Installing the toolbar as the action bar routes home clicks to onOptionsItemSelected.
        setSupportActionBar(binding.adminGuideInviteView.guideInviteToolbar)
        ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary)
    }

    override fun onPause() {
        super.onPause()
        // Removes the listener with the same product identifier and permission used to add it in
        // onResume, so registration lasts only while the screen is resumed.
        PermissionManager.getInstance().removePermissionListener(
            this,
            productIdentifier,
            GBPermission.MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE
        )
    }

    override fun onResume() {
        super.onResume()
        PermissionManager.getInstance().addPermissionListener(
            this,
            productIdentifier,
            GBPermission.MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE
        )
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.avatar_menu, menu)
        // The avatar item is made visible only when login is enabled for this build.
        if (Build.isLoginEnabled(applicationContext)) {
            menu.findItem(R.id.avatarMenu).isVisible = true
        }
        return true
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Home closes the screen at once; this screen has no unsaved-changes check.
                finish()
                true
            }
            else -> false
        }
    }

    override fun onPermissionChanged(permission: GBPermission, hasAccess: Boolean) {
        // Only a lost MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE triggers the dialog; other permissions
        // and any grants are ignored.
        if (permission == GBPermission.MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE && !hasAccess) {
            val dialog =
                GuidePermissionRevokedDialogBuilder(this, guide) { finish() }
            // If show returns false, the screen finishes directly; otherwise finishing is left to
            // the dialog's callback.
            if (!dialog.show()) finish()
        }
    }

    companion object {

        fun start(context: Context, guideId: Int) {
            val intent = Intent(context, AdminGuideInviteActivity::class.java)
            GuideParams(guideId).setAsExtras(intent)
            // This is a plain startActivity launch, so nothing is returned to the caller.
            context.startActivity(intent)
        }
    }
}
