/*
 * Shows the user-interests web page for the current user and guide in a web view, switching
 * between a loading indicator, the page and an error empty state. refresh clears two flags and
 * loads the URL, the web view's listener callbacks set those flags, and refreshLoadingState turns
 * the flags into view visibilities. Leaving the screen re-checks the current guide's public
 * visibility.
 */
package com.sydato.android.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ActivityPrivacyCenterBinding
import com.sydato.android.util.AppStateUtil
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.Settings
import com.sydato.ui.component.ComponentEmptyState

class EditInterestsActivity : ObservableActivity(), AuthenticatedWebView.Listener {
  private lateinit var binding: ActivityPrivacyCenterBinding

  /**
   * Set by the listener callbacks and cleared by refresh; together with webViewError it decides
   * which of the three views refreshLoadingState shows.
   */
  private var loadedOnce = false
  private var webViewError = false

  /**
   * Both values go into the query string as given, without encoding; for example, account 7 and
   * short name abc give .../user-interests-webview/?accountId=7&guideShortName=abc.
   */
  private fun makeUrl(accountId: Int, guideShortName: String): String {
    return "${Settings.getAPIHost(this)}/user-interests-webview/?accountId=$accountId&guideShortName=$guideShortName"
  }

  /**
   * Called from onCreate and from the empty state's retry button. Clearing both flags first keeps
   * the loading indicator up until a callback arrives.
   */
  private fun refresh() {
    loadedOnce = false
    webViewError = false

    refreshLoadingState()
    // CURRENT_USER must be set here because !! throws otherwise, while a missing guide or summary
    // only falls back to a blank short name.
    binding.webView.loadUrl(makeUrl(GlobalsUtil.CURRENT_USER!!.id, GlobalsUtil.GUIDE?.summary?.shortName ?: ""))
  }

  private fun refreshLoadingState() {
    // The error flag takes precedence over loadedOnce, so a page that loads and then reports an
    // error shows the empty state. Each branch leaves exactly one of the three views visible.
    if (webViewError) {
      binding.emptyState.visibility = View.VISIBLE
      binding.loading.visibility = View.GONE
      binding.webView.visibility = View.GONE
    } else if (loadedOnce) {
      binding.emptyState.visibility = View.GONE
      binding.loading.visibility = View.GONE
      binding.webView.visibility = View.VISIBLE
    } else {
      binding.loading.visibility = View.VISIBLE
      binding.emptyState.visibility = View.GONE
      binding.webView.visibility = View.GONE
    }
  }

  private fun refreshPublicVisibilityForCurrentGuide() {
    GlobalsUtil.GUIDE?.let {
      AppStateUtil.checkPublicVisibilityForGuide(applicationContext, it.guideId.toLong())
    }
  }

  override fun onCloseWindow() {
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = ActivityPrivacyCenterBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Registers this activity so that the web view's onError and onLoadingComplete reach it.
    binding.webView.listener = this
    (binding.emptyState as ComponentEmptyState).button.setOnClickListener { refresh() }
    supportActionBar?.title = getString(AppResources.string.INTERESTS)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    refresh()
  }

  override fun onDestroy() {
    // Runs each time the screen is destroyed, before super.onDestroy. With no current guide, no
    // check is made.
    refreshPublicVisibilityForCurrentGuide()
    super.onDestroy()
  }

  override fun onError() {
    webViewError = true

    refreshLoadingState()
  }

  override fun onLoadingComplete() {
    loadedOnce = true

    refreshLoadingState()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Only the up arrow enabled in onCreate is handled; every other item returns false.
    if (item.itemId == android.R.id.home) {
      finish()
      return true
    }

    return false
  }

  companion object {
    fun getIntent(context: Context): Intent {
      return Intent(context, EditInterestsActivity::class.java)
    }

    @JvmStatic
    fun start(context: Context) {
      context.startActivity(getIntent(context))
    }
  }
}
