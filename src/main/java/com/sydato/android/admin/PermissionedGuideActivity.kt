/*
 * Guide activity base that has PermissionManager check the guide's permissions on every resume,
 * after the superclass's onResume runs.
 */
package com.sydato.android.admin

import com.sydato.module_common.activity.GuideActivity
import com.sydato.permissions.PermissionManager

open class PermissionedGuideActivity : GuideActivity() {

    override fun onResume() {
        super.onResume()

        PermissionManager.getInstance()
            .checkPermissions(guide)
    }
}
