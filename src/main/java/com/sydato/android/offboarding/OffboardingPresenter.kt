package com.sydato.android.offboarding

import com.sydato.persistence.home.HomeGuide

/**
 * Sends the user to the Guidebook app: straight into the space (and last opened guide) when it is
 * installed, otherwise to its store page, queueing that guide to download once it is installed.
 */
class OffboardingPresenter(
    private val homeGuide: HomeGuide?,
    private val spaceUid: String,
    private val installedProvider: GuidebookInstalledProvider,
    private val listener: Listener
) {

    interface GuidebookInstalledProvider {
        fun isGuidebookInstalled(): Boolean
    }

    interface Listener {
        fun enqueueDeferredDownload(guideId: String?, spaceUid: String)
        fun launchDeepLink(uri: String, gbUri: String)
        fun showPendingDownload(guide: HomeGuide)
    }

    init {
        if (homeGuide != null && !installedProvider.isGuidebookInstalled()) {
            listener.showPendingDownload(homeGuide)
        }
    }

    fun onClick() {
        val gbUri = if (homeGuide != null) "gb://space/$spaceUid/guide/${homeGuide.id}" else "gb://space/$spaceUid"
        if (installedProvider.isGuidebookInstalled()) {
            listener.launchDeepLink(gbUri, gbUri)
        } else {
            listener.enqueueDeferredDownload(homeGuide?.id?.toString(), spaceUid)
            listener.launchDeepLink(STORE_URI, gbUri)
        }
    }

    companion object {
        private const val STORE_URI = "market://details?id=com.sydato.android"
    }
}
