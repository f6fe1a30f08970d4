package com.sydato.android.home.guide_download

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.sydato.android.R
import com.sydato.bindableadapter.Bindable
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.home.HomeGuide
import com.sydato.rest.rest.RetrofitProvider

/**
 * A guide's details before it is downloaded: cover, icon, title and date, the download button
 * (which downloads, cancels or opens the guide), the venue and the description. Every view of the
 * screen that shows download data is bound to the guide and the extras the screen was started
 * with.
 */
class DownloadGuideActivity : ObservableActivity() {

    companion object {
        private const val guideKey = "guide"
        private const val downloadExtrasKey = "downloadExtras"

        /**
         * The guide travels as its JSON, in the form the backend sends it.
         */
        fun makeIntent(context: Context, guide: HomeGuide, downloadExtras: DownloadExtras): Intent {
            return Intent(context, DownloadGuideActivity::class.java).apply {
                putExtra(guideKey, RetrofitProvider.getGson().toJson(guide))
                putExtra(downloadExtrasKey, downloadExtras)
            }
        }

        fun start(context: Context, guide: HomeGuide, downloadExtras: DownloadExtras) {
            context.startActivity(makeIntent(context, guide, downloadExtras))
        }
    }

    private lateinit var downloadData: GuideDownloadData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold)

        val guide = RetrofitProvider.getGson().fromJson(intent.getStringExtra(guideKey), HomeGuide::class.java)
        val extras = intent.getParcelableExtra<DownloadExtras>(downloadExtrasKey)
            ?: DownloadExtras.Builder().downloadMethod("link").gatingMethod("public").build()
        downloadData = GuideDownloadData(guide, extras)

        setContentView(R.layout.activity_download_guide)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = null

        // The "view more" bar points down to the description while it runs below the screen.
        val viewMore = findViewById<ViewMoreView>(R.id.viewMore)
        viewMore.setScrollView(findViewById<NestedScrollView>(R.id.scrollView))
        viewMore.setTargetView(findViewById(R.id.description))

        bindDownloadData(findViewById(R.id.content))
    }

    /**
     * Binds every view under the root that shows download data.
     */
    @Suppress("UNCHECKED_CAST")
    private fun bindDownloadData(view: View) {
        if (view is Bindable<*>) {
            (view as Bindable<GuideDownloadData>).bindObject(downloadData)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                bindDownloadData(view.getChildAt(i))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom)
    }
}
