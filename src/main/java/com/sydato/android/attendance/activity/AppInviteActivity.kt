package com.sydato.android.attendance.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import com.sydato.android.R
import com.sydato.android.attendance.ui.AppInviteView
import com.sydato.android.home.guide_download.DownloadExtras
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.home.HomeGuideFactory
import com.sydato.persistence.spaces.SpacesManager

/**
 * Invite screen of a standalone app whose single guide (standalone_guide_id) the user cannot open.
 */
class AppInviteActivity : InviteActivity() {

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, AppInviteActivity::class.java)
        }
    }

    private val spaceUid: String
        get() = SpacesManager.get().currentSpace.uid

    override val guide: HomeGuide by lazy {
        HomeGuideFactory.utilGuideToHomeGuide(
            guideSet.getDownloadedWithId(resources.getInteger(R.integer.standalone_guide_id)))
    }

    override val downloadExtras: DownloadExtras? by lazy {
        DownloadExtras.Builder()
            .downloadMethod("standalone")
            .gatingMethod("public")
            .preferredSpace(spaceUid)
            .build()
    }

    override val guideSet: GuideSet
        get() = GuideSet.forSpace(spaceUid)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inviteView = LayoutInflater.from(this).inflate(R.layout.view_app_invite, view, false) as AppInviteView
        setInviteView(inviteView, spaceUid)
    }

    /**
     * The app has no other guide to fall back to: the container shows the logged-out or
     * not-verified state, and callers waiting for a result learn the guide was not opened.
     */
    override fun onUserNotAuthed() {
        setResult(RESULT_CANCELED)
    }
}
