/*
 * Full-screen host for AuthenticatedWebView that loads a URL passed in intent extras, under a
 * toolbar showing an optional title. A loading view stays visible until the web view reports
 * completion. An error shows a dialog whose OK button finishes the activity, and a page-initiated
 * window close also finishes it. Callers build the intent with createIntent or start it directly
 * with start.
 */
package com.sydato.android.privacy

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View

import com.sydato.android.R
import com.sydato.android.databinding.ActivityAuthenticatedWebviewBinding
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.ui.util.ActionBarUtil

class AuthenticatedWebViewActivity : GuidebookActivity(), AuthenticatedWebView.Listener {

    private lateinit var binding: ActivityAuthenticatedWebviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthenticatedWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Shown before anything loads and hidden only by onLoadingComplete, so a load that never
        // reports keeps it on screen.
        binding.loadingView.visibility = View.VISIBLE

        val intent = intent
        val url = intent.getStringExtra(EXTRA_URL)
        // A null or empty URL shows the error dialog, but setup continues below. A null URL is
        // then never passed to loadUrl.
        if (TextUtils.isEmpty(url)) {
            showErrorAndFinish()
        }
        val title = intent.getStringExtra(EXTRA_TITLE)

        setSupportActionBar(binding.toolbar)
        // An empty or missing title hides the title text instead of showing a blank one.
        if (!TextUtils.isEmpty(title)) {
            supportActionBar!!.title = title
        } else {
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }
        ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary)

        // The listener is attached before loadUrl, so callbacks from the first load reach this
        // activity.
        binding.webView.listener = this

        if(url != null) {
            binding.webView.loadUrl(url)
        }
    }

    /**
     * Closing the dialog with OK is the only way this path ends the activity.
     */
    private fun showErrorAndFinish() {
        val builder = AlertDialog.Builder(this)
                .setMessage(resources.getString(R.string.WEB_VIEW_LOAD_FAILURE))
                .setPositiveButton(android.R.string.ok
                ) { _, _ ->
                    finish()
                }
        builder.show()
    }

    override fun onResume() {
        super.onResume()
        // Forwarding the lifecycle lets the web view pause and resume its own processing along
        // with the activity.
        binding.webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Clears the web view cache, including disk files, whenever the activity stops, so the
        // next visit fetches fresh content.
        binding.webView.clearCache(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow closes this screen instead of navigating to a parent.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onLoadingComplete() {
        binding.loadingView.visibility = View.GONE
    }

    override fun onCloseWindow() {
        finish()
    }

    override fun onError() {
        showErrorAndFinish()
    }

    companion object {

        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"

        @JvmStatic
        fun createIntent(context: Context, url: String, title: String): Intent {
            val intent = Intent(
                    context,
                    AuthenticatedWebViewActivity::class.java
            )
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            return intent
        }

        @JvmStatic
        fun start(context: Context, url: String, title: String) {
            context.startActivity(
                    createIntent(
                            context,
                            url,
                            title
                    )
            )
        }
    }
}
