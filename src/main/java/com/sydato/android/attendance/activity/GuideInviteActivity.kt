/*
 * Opens the invite screen for a guide passed in the launching intent: createIntent stores the
 * guide as Gson JSON and the download extras as a parcelable, and the properties read them back.
 * The space comes from the extras or else the current space. onCreate inflates the invite view and
 * hands it to setInviteView with that space.
 */
package com.sydato.android.attendance.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import com.sydato.android.R
import com.sydato.android.attendance.ui.GuideInviteView
import com.sydato.android.home.guide_download.DownloadExtras
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.rest.rest.RetrofitProvider

/**
 * Invite screen of an invite-only guide, in the download's preferred space or else the current one.
 */
class GuideInviteActivity : InviteActivity() {

    companion object {
        private const val guideKey = "guide"
        private const val downloadExtrasKey = "downloadExtras"

        @JvmStatic
        fun createIntent(context: Context, guide: HomeGuide, downloadExtras: DownloadExtras?): Intent {
            return Intent(context, GuideInviteActivity::class.java).apply {
                putExtra(guideKey, RetrofitProvider.getGson().toJson(guide))
                putExtra(downloadExtrasKey, downloadExtras)
            }
        }
    }

    override val guide: HomeGuide by lazy {
        // Parsed once on first use. The Gson from RetrofitProvider must read the JSON that
        // createIntent wrote.
        RetrofitProvider.getGson().fromJson(intent.getStringExtra(guideKey), HomeGuide::class.java)
    }

    /**
     * A getter, so each read unparcels the extra again; it is null when none was passed.
     */
    override val downloadExtras: DownloadExtras?
        get() = intent.getParcelableExtra(downloadExtrasKey)

    override val guideSet: GuideSet
        get() = GuideSet.forSpace(spaceUid)

    /**
     * Null or missing extras fall back to the current space's uid.
     */
    private val spaceUid: String
        get() = downloadExtras?.preferredSpace ?: SpacesManager.get().currentSpace.uid

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inviteView = LayoutInflater.from(this).inflate(R.layout.view_guide_invite, view, false) as GuideInviteView
        setInviteView(inviteView, spaceUid)
    }

    /**
     * The container shows the logged-out or not-verified state; callers waiting for a result learn
     * the guide was not opened.
     */
    override fun onUserNotAuthed() {
        setResult(RESULT_CANCELED)
    }
}
