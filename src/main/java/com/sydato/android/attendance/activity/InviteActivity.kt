/*
 * Base screen for opening a guide from an invite. Subclasses supply the guide, its guide set and
 * the download extras, and hand in the invite view through setInviteView. The
 * InviteOnlyContainerView reports back through the Listener callbacks: either the user is
 * authenticated or manual login is wanted. Once the user is authenticated, the activity routes to
 * the guide itself, to a download screen or to a details fetch, and then finishes. EventBus
 * subscriptions exist only between onResume and onPause, so sticky events posted elsewhere are
 * delivered when the screen next resumes.
 */
package com.sydato.android.attendance.activity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import android.content.Intent
import android.os.Bundle

import com.sydato.android.R
import com.sydato.android.app.activity.guide.container.ContainerActivity
import com.sydato.android.attendance.event.CloseGuideInviteEvent
import com.sydato.android.attendance.event.MagicLinkInvalidEvent
import com.sydato.android.attendance.ui.InviteOnlyContainerView
import com.sydato.android.attendance.ui.InviteView
import com.sydato.android.home.guide_download.DownloadExtras
import com.sydato.android.home.guide_download.DownloadGuideActivity
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity
import com.sydato.android.registration.LoginActivity
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.util.SpaceLaunchUtil
import com.sydato.util.eventbus.CurrentUserUpdatedEvent
import com.sydato.util.router.UriLauncher

import org.greenrobot.eventbus.ThreadMode

abstract class InviteActivity : ObservableActivity(), InviteOnlyContainerView.Listener {

    /**
     * This request code ties the login result in onActivityResult back to startManualLogin.
     */
    private val loginRequestCodeMagicLink = 17

    protected lateinit var view: InviteOnlyContainerView

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful login started from this screen opens the guide URI and closes the
        // screen. Every result still reaches super.
        if (resultCode == RESULT_OK && requestCode == loginRequestCodeMagicLink) {
            UriLauncher.launch("gb://guide/" + guide.id, this)
            finish()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The space launch is requested before super handles the back press.
        SpaceLaunchUtil.launchSpaceIfNeeded(this, SpacesManager.get().currentSpace.uid, isLaunchedFromDeepLink)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_invite)

        view = findViewById<InviteOnlyContainerView>(R.id.root)
        view.setListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(mlie: MagicLinkInvalidEvent) {
        view.showSnackbar(R.string.MAGIC_LINK_TOKEN_INVALID)
        // Removing the sticky copy keeps the snackbar from showing again on the next resume.
        EventBus.getDefault().removeStickyEvent(mlie)
    }

    override fun onInvitedUserAuthed() {
        val downloaded = guideSet.getDownloadedWithId(guide.id)

        // An already-downloaded guide opens directly. It opens inside its first space when it
        // lists any, and otherwise by its numeric id.
        if (downloaded != null) {
            val spaces = guide.spaces
            val launchGuideIntent: Intent
            if (spaces != null && spaces.isNotEmpty()) {
                val spaceUid = guide.spaces.first().uid
                launchGuideIntent = ContainerActivity.makeIntent(this, GuideParams(spaceUid, guide.id))
            } else {
                launchGuideIntent = ContainerActivity.makeIntent(this, guide.id.toLong())
            }
            launchGuideIntent.putExtra("LaunchedFromDeepLink", isLaunchedFromDeepLink)
            startActivity(launchGuideIntent)
        } else {
            val intent: Intent

            // A non-empty product identifier selects the download screen, which requires
            // downloadExtras to be non-null. Otherwise the details-fetch screen receives the
            // possibly null extras.
            if (guide.productIdentifier != null && guide.productIdentifier!!.isNotEmpty()) {
                SpaceLaunchUtil.launchSpaceIfNeeded(this, SpacesManager.get().currentSpace.uid, isLaunchedFromDeepLink)
                intent = DownloadGuideActivity.makeIntent(this, guide, downloadExtras!!)
            } else {
                intent = FetchGuideDetailsActivity.makeIntent(this, guide.id, downloadExtras)
                intent.putExtra("LaunchedFromDeepLink", isLaunchedFromDeepLink)
            }

            startActivity(intent)
        }
        // Every branch ends by closing the invite screen, so it is removed from the back stack.
        finish()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)

        super.onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The email field is focused only after onCreate has attached the view and its listener.
        view.focusEmailField()
    }

    override fun onResume() {
        super.onResume()
        // Registering here also delivers any pending sticky event, such as the invalid-magic-link
        // notice.
        EventBus.getDefault().register(this)
        view.verifyUser()
    }

    protected fun setInviteView(inviteView: InviteView, spaceUid: String) {
        view.setInviteView(inviteView, spaceUid, guide)
    }

    override fun startManualLogin(email: String) {
        LoginActivity.startForResultWithEmail(this, loginRequestCodeMagicLink, email)
    }

    abstract val downloadExtras: DownloadExtras?

    abstract val guide: HomeGuide

    abstract val guideSet: GuideSet

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(closeGuideInviteEvent: CloseGuideInviteEvent) {
        onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(currentUserUpdatedEvent: CurrentUserUpdatedEvent) {
        // While no user is set, the sticky event is kept, so it is delivered again on a later
        // resume.
        if (GlobalsUtil.CURRENT_USER != null) {
            finish()
            EventBus.getDefault().removeStickyEvent(currentUserUpdatedEvent)
        }
    }
}
