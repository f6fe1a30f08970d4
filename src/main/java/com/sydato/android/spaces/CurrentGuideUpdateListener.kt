/*
 * Reacts to a space update check on behalf of a GuideActivity. On an update the activity restarts
 * first, then the user is logged out and sent to SSO login if SpacesManager says the updated space
 * requires it.
 */
package com.sydato.android.spaces

import com.sydato.android.util.AccountUtil
import com.sydato.module_common.activity.GuideActivity
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.update.SpaceUpdateListener

class CurrentGuideUpdateListener(val activity: GuideActivity) : SpaceUpdateListener {

    val spacesManager: SpacesManager = SpacesManager.get()

    override fun onSpaceUpdated(space: Space, updatedSpace: Space) {
        activity.restart()
        if (spacesManager.isSsoLoginNeeded(space, updatedSpace)) {
            AccountUtil.logout(activity)
            activity.startActivity(SSOLoginSplashActivity.makeIntent(activity, updatedSpace.uid))
        }
    }

    override fun onSpaceNotUpdated(space: Space) {
        val accountState = BaseSessionState.getInstance()
        // With no update, the activity closes only when no user is logged in and the client is
        // SSO-gated.
        if (!accountState.isUserLoggedIn && AccountUtil.isGatedSSOClient()) {
            activity.finish()
        }
    }
}
