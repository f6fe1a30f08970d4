/*
 * Screen for choosing invite groups for a guide. getIntent packs the guide id and the starting
 * groups, and onCreate hands the guide id to adminGroupSelectView. finishWithResult sends the
 * chosen groups back under RESULT_NAME with RESULT_OK. Leaving by home or back first passes a
 * discard-changes check on the view's unsaved state. While resumed, the screen listens to
 * PermissionManager and closes when a permission is reported lost.
 */
package com.sydato.android.admin.guideinvite.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R
import com.sydato.android.admin.PermissionedGuideActivity
import com.sydato.android.admin.guideinvite.model.AdminInviteGroup
import com.sydato.android.databinding.ActivityAdminGroupSelectBinding
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder
import com.sydato.models.GBPermission
import com.sydato.module_common.GuideParams
import com.sydato.permissions.PermissionManager
import com.sydato.persistence.buildType.Build
import com.sydato.ui.util.ActionBarUtil

class AdminGroupSelectActivity : PermissionedGuideActivity(), PermissionManager.PermissionListener {

    companion object {
        const val GROUP_SELECT_REQUEST_CODE = 405
        const val INITAL_GROUP_SELECTION = "INITIAL_GROUP_SELECTION"
        const val CURRENT_GROUP_SELECTION = "CURRENT_GROUP_SELECTION"
        const val RESULT_NAME = "SELECTED_GROUPS"

        fun getIntent(context: Context, guideId: Int, groups: List<AdminInviteGroup>): Intent {
            return Intent(
                context,
                AdminGroupSelectActivity::class.java
            ).also { intent ->
                GuideParams(guideId).setAsExtras(intent)
                // The groups travel as an array extra under INITAL_GROUP_SELECTION, next to the
                // guide extras written by GuideParams.
                intent.putExtra(INITAL_GROUP_SELECTION, groups.toTypedArray())
            }
        }
    }

    private lateinit var binding: ActivityAdminGroupSelectBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminGroupSelectBinding.inflate(layoutInflater).also { setContentView(it.root) }
        binding.adminGroupSelectView.onCreate(guideId.toInt())
        binding.adminGroupSelectView.toolbar.setTitle(R.string.ADMIN_ASSIGN_TO_GROUP)

        // Making the toolbar the action bar routes its menu and home clicks to onCreateOptionsMenu
        // and onOptionsItemSelected.
        setSupportActionBar(binding.adminGroupSelectView.toolbar)
        ActionBarUtil.setBackButtonIcon(
            this,
            R.drawable.ic_arrowback_24,
            R.color.navbar_icon_primary
        )
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so only a resumed screen gets permission
        // callbacks.
        PermissionManager.getInstance().removePermissionListener(this)

    }

    override fun onResume() {
        super.onResume()
        PermissionManager.getInstance().addPermissionListener(this, productIdentifier, GBPermission.MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE)
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.admin_groups, menu)
        // The avatar item is shown only for builds with login enabled; otherwise it keeps the
        // visibility set in the menu resource.
        if (Build.isLoginEnabled(applicationContext)) {
            menu.findItem(R.id.avatarMenu).isVisible = true
        }
        return true
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        when {
            // Home goes through the unsaved-changes check and then falls through to return true.
            itemId == android.R.id.home -> showUnsavedChangesWarningOrFinish()
            itemId == R.id.searchGroups -> {
                binding.adminGroupSelectView.searchView.visibility = View.VISIBLE
                binding.adminGroupSelectView.searchView.focusEditText()
                // Returns false even though the click was handled here, so the item is reported as
                // not consumed.
                return false
            }
            else -> return false
        }
        return true
    }

    override fun onBackPressed() {
        showUnsavedChangesWarningOrFinish()
    }

    private fun showUnsavedChangesWarningOrFinish() {
        // With unsaved edits, a dialog decides whether to leave. Leaving this way sets no result,
        // so the caller gets the default cancelled result.
        if (binding.adminGroupSelectView.hasUnsavedChanges()) {
            AlertDialog.Builder(this)
                .setTitle(R.string.SESSION_DISCARD_CHANGES_TITLE)
                .setMessage(R.string.SESSION_DISCARD_CHANGES_MESSAGE)
                .setPositiveButton(R.string.YES_COMMA_LEAVE) { di, i ->
                    di.dismiss()
                    super.finish()
                }
                .setNegativeButton(R.string.CANCEL) { di, i -> di.dismiss() }
                .show()
        } else {
            super.finish()
        }
    }

    /**
     * Ends the screen without the unsaved-changes check. For example, two selected groups reach
     * the caller as a two-element array.
     */
    fun finishWithResult(selectedGroups: List<AdminInviteGroup>) {
        val resultIntent = Intent()
            .apply {
                putExtra(RESULT_NAME, selectedGroups.toTypedArray())
            }
        setResult(Activity.RESULT_OK, resultIntent)
        super.finish()
    }

    override fun onPermissionChanged(permission: GBPermission, hasAccess: Boolean) {
        // A permission reported as granted is ignored. Any loss, whichever permission it is, leads
        // to the revoked dialog.
        if (hasAccess) return
        val dialog =
            GuidePermissionRevokedDialogBuilder(this, guide) { finish() }
        // If show returns false, the activity finishes at once; otherwise the dialog's callback
        // finishes it.
        if (!dialog.show()) finish()
    }
}
