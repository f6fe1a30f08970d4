/*
 * Shows one web-hosted video in a full-screen activity. start puts a URL and an optional title
 * into the intent, and onCreate passes the URL to the VideoPlayerView in the layout. The player
 * reports back through its VideoListener: success hides the loading view, and an error opens a
 * dialog whose OK button finishes the activity. The player's lifecycle observer is registered with
 * the activity's observable, so pause, resume, state saving and destroy reach the embedded web
 * view. The toolbar is hidden in landscape and shown otherwise, both at setup and on every
 * configuration change.
 */
package com.sydato.android.app.activity.video

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import com.sydato.android.R
import com.sydato.android.app.activity.WebViewActivity
import com.sydato.android.databinding.ActivityVideoBinding
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.ui.util.ActionBarUtil

class VideoActivity : ObservableActivity() {

    /*
    ------------------------------------------------------------------------------------------------------
    """Variables"""
    ------------------------------------------------------------------------------------------------------
    */

    private lateinit var binding: ActivityVideoBinding

    /*
    ------------------------------------------------------------------------------------------------------
    """Private"""
    ------------------------------------------------------------------------------------------------------
    */

    private fun setupActionBar() {
        val title = intent.getStringExtra(EXTRA_TITLE)
        // Defaults to false. start never puts this extra, so an activity opened through start
        // always gets an enabled home button with the back-arrow icon.
        val disableHomeButton = intent.getBooleanExtra(EXTRA_DISABLE_HOME_BUTTON, false)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setHomeButtonEnabled(!disableHomeButton)
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string. In either case
        // the title slot is turned off instead of showing a default label.
        if (!TextUtils.isEmpty(title)) {
            supportActionBar?.setTitle(title)
        } else {
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }

        if (!disableHomeButton) {
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary)
        }

        // Applies the current orientation once at creation; later changes arrive through
        // onConfigurationChanged.
        showActionBarBasedOnOrientation(resources.configuration.orientation)
    }

    private fun setupObservers() {
        val activityObservable = this.activityObservable
        // Ties the player's WebView to the activity's pause, resume, save/restore-state and
        // destroy events.
        activityObservable.register(binding.videoPlayer.lifeCycleObserver)
        binding.videoPlayer.registerListener(object : VideoPlayerView.VideoListener {
            override fun onError() {
                showErrorAndFinish()
            }

            override fun onLoaded() {
                // The loading view stays visible from onCreate until the player reports either a
                // gbplayer onReady message or a finished page.
                binding.loadingView.visibility = View.GONE
            }
        })
    }

    private fun showActionBarBasedOnOrientation(configOrientation: Int) {
        when (configOrientation) {
            // Any value other than landscape, including portrait and undefined, shows the bar.
            ORIENTATION_LANDSCAPE -> supportActionBar?.hide()
            else -> supportActionBar?.show()
        }
    }

    private fun showErrorAndFinish() {
        // The only button finishes the activity, so every error path closes the screen once the
        // user confirms.
        AlertDialog.Builder(this)
            .setMessage(resources.getString(R.string.WEB_VIEW_LOAD_FAILURE))
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .show()
    }

    /*
    ------------------------------------------------------------------------------------------------------
    """Life Cycle"""
    ------------------------------------------------------------------------------------------------------
    */

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        showActionBarBasedOnOrientation(newConfig.orientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.loadingView.visibility = View.VISIBLE
        val url = intent.getStringExtra(EXTRA_URL)
        // A null or empty URL raises the error dialog; the setup below runs either way.
        if (TextUtils.isEmpty(url)) {
            showErrorAndFinish()
        }
        setupActionBar()
        setupObservers()

        // Only a fresh start loads the URL. After recreation the page is left to the WebView's
        // restoreState, called through the player's lifecycle observer, so playback does not
        // reload from the start.
        if (savedInstanceState == null) {
            url?.let { binding.videoPlayer.loadUrl(it) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up/home closes the screen directly rather than navigating to a parent activity.
            // Returning true marks the event as handled.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    /*
    ------------------------------------------------------------------------------------------------------
    """Companion"""
    ------------------------------------------------------------------------------------------------------
    */

    companion object {

        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_DISABLE_HOME_BUTTON = "disableHomeButton"

        /**
         * url and title may be null. A missing URL ends in the error dialog, and a missing title
         * hides the toolbar title.
         */
        fun start(context: Context, url: String?, title: String?) {
            val intent = Intent(context, VideoActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            context.startActivity(intent)
        }
    }
}
