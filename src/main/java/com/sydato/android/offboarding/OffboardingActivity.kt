/*
 * Shows an offboarding screen that asks the user to move to another app. It inflates a
 * view-binding layout and builds an OffboardingPresenter from the last opened guide, a space uid
 * string resource and a callback that checks whether that other package is installed. The open
 * button hands control to the presenter, which calls back through the Listener methods to enqueue
 * a deferred download, show the pending download card or launch a deep link. Analytics events are
 * logged on view and on each launch attempt. The screen registers with EventBus in onCreate and
 * unregisters in onDestroy, and a DismissOffboardingEvent closes it.
 */
package com.sydato.android.offboarding

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE
import android.text.style.StyleSpan
import android.view.View
import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.app.activity.discovery.DeferredDownloadHelper
import com.sydato.android.databinding.ActivityOffboardingBinding
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.persistence.guide.GuideUtil
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.SpacesManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OffboardingActivity : GuidebookActivity(), OffboardingPresenter.Listener {
    private lateinit var binding: ActivityOffboardingBinding
    val deferredDownloadHelper = DeferredDownloadHelper()
    /**
     * Evaluated once when the activity object is constructed, before onCreate, so every
     * last-opened-guide lookup in this instance uses the same space.
     */
    val currentSpaceUid = SpacesManager.get().getCurrentSpace().uid

    private fun fireOffboardAttemptEvent(guidebookInstalled: Boolean, gbUrl: String) {
        val event: TrackerEventBuilder = TrackerEventBuilder()
                .setEvent("OffboardAttempt")
                .addProperty("app_uid", getString(R.string.app_uid))

        // guide_id is left out of the event when no guide has been opened in this space.
        val homeGuide = GuideUtil.getLastOpenedGuide(currentSpaceUid)
        homeGuide?.let {
            event.addProperty("guide_id", it.id)
        }

        event.addProperty("guidebook_is_downloaded", guidebookInstalled)
        event.addProperty("gburl", gbUrl)

        AnalyticsTrackerUtil.trackEvent(event.build())
    }

    private fun fireOffboardViewEvent() {
        val event: TrackerEventBuilder = TrackerEventBuilder()
                .setEvent("OffboardView")
                .addProperty("app_uid", getString(R.string.app_uid))

        val homeGuide = GuideUtil.getLastOpenedGuide(currentSpaceUid)

        homeGuide?.let {
            event.addProperty("guide_id", it.id)
        }

        AnalyticsTrackerUtil.trackEvent(event.build())
    }

    /**
     * True only when the package is installed with a versionCode of at least 60000; an older
     * version gives false, and a missing package throws NameNotFoundException, which also gives
     * false.
     */
    private fun isGuidebookInstalled() = try {
        packageManager.getPackageInfo("com.sydato.android", PackageManager.GET_META_DATA).versionCode >= 60000
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private fun onLearnMoreClicked() {
        val learnMoreIntent = Intent()
        learnMoreIntent.action = Intent.ACTION_VIEW
        learnMoreIntent.data = Uri.parse("https://help.example/hc/en-us/articles/terminology#space")
        startActivity(learnMoreIntent)
    }

    override fun enqueueDeferredDownload(guideId: String?, spaceUid: String) {
        // The completion lambda is empty, so nothing on this screen reacts when the download
        // finishes.
        deferredDownloadHelper.enqueueDownload(this@OffboardingActivity, guideId, spaceUid) {}
    }

    override fun launchDeepLink(uri: String, gbUri: String) {
        val appIntent = Intent()
        appIntent.action = Intent.ACTION_VIEW
        appIntent.data = Uri.parse(uri)

        // The attempt is logged before startActivity, so it is recorded even if no app handles the
        // URI and startActivity throws.
        fireOffboardAttemptEvent(isGuidebookInstalled(), gbUri)
        startActivity(appIntent)
    }

    override fun onBackPressed() {
        // finishAffinity closes this activity and the ones below it in the task with the same
        // affinity, so back leaves the app instead of returning to earlier screens.
        finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOffboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val homeGuide = GuideUtil.getLastOpenedGuide(currentSpaceUid)
        // The presenter is referenced only by the click listener below, which keeps it alive as
        // long as the view.
        val presenter = OffboardingPresenter(homeGuide, getString(R.string.space_uid), object : OffboardingPresenter.GuidebookInstalledProvider {
            override fun isGuidebookInstalled(): Boolean = this@OffboardingActivity.isGuidebookInstalled()
        }, this)

        binding.subtitleText.text = getString(R.string.OFFBOARDING_SUBTITLE, getString(R.string.application_name))
        binding.openInGuidebook.setOnClickListener { presenter.onClick() }

        binding.learnMore.setOnClickListener { onLearnMoreClicked() }
        // The subscription is sticky, so a DismissOffboardingEvent posted before this screen
        // opened is delivered right after register and closes the screen at once.
        EventBus.getDefault().register(this)

        fireOffboardViewEvent()
    }

    override fun isTranslucentStatus() = true

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so finish is called on the UI thread whichever thread posted
     * the event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(doe: DismissOffboardingEvent) {
        finish()
    }

    override fun showPendingDownload(guide: HomeGuide) {
        binding.upcomingGuideDownloadContainer.visibility = View.VISIBLE
        // iconRaw is used when it is non-null and non-empty; otherwise the screen falls back to
        // icon.
        if (guide.iconRaw != null && !guide.iconRaw.isEmpty()) {
            binding.guideIcon.setImageSet(guide.iconRaw)
        } else {
            binding.guideIcon.setImageSet(guide.icon)
        }

        val text = getString(R.string.OFFBOARDING_GUIDE_DOWNLOAD_TEXT, guide.name)
        // The bold span covers the first occurrence of the name in the formatted text; for the
        // text "Get Expo now" and the name "Expo", start is 4 and the span ends at 8.
        val start = text.indexOf(guide.name)
        val spannableString = SpannableStringBuilder(text)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), start, start + guide.name.length, SPAN_INCLUSIVE_INCLUSIVE)

        binding.guideDownloadText.text = spannableString
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, OffboardingActivity::class.java))
        }
    }
}
