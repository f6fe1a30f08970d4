/*
 * Shows the privacy center page from the API host in a web view, switching between a loading
 * indicator, the page and an error empty state with a retry button. refresh clears the loadedOnce
 * and webViewError flags and loads the URL, the web view's listener callbacks set those flags, and
 * refreshLoadingState turns the flags into view visibilities. Leaving the screen re-checks the
 * current guide's public visibility.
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

class PrivacyCenterActivity : ObservableActivity(), AuthenticatedWebView.Listener {
  private lateinit var binding: ActivityPrivacyCenterBinding

  private var loadedOnce = false
  private var webViewError = false

  /**
   * Built from the API host alone, with no user or guide parameters.
   */
  private fun makeUrl(): String {
    return "${Settings.getAPIHost(this)}/gdpr-webview/"
  }

  /**
   * Called from onCreate and by the empty state's button. Resetting both flags first shows the
   * loading indicator until the page reports back.
   */
  private fun refresh() {
    loadedOnce = false
    webViewError = false

    refreshLoadingState()
    binding.webView.loadUrl(makeUrl())
  }

  private fun refreshLoadingState() {
    // Error takes precedence, so a page that finished loading and later fails switches to the
    // empty state. Each branch leaves one of the three views visible.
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

    // Lets the web view deliver onError and onLoadingComplete to this activity.
    binding.webView.listener = this
    (binding.emptyState as ComponentEmptyState).button.setOnClickListener { refresh() }
    supportActionBar?.title = getString(AppResources.string.PRIVACY_CENTER)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    refresh()
  }

  override fun onDestroy() {
    // Called each time the screen is destroyed, before super.onDestroy; it is skipped when no
    // guide is current.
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
    // Only the up arrow enabled in onCreate finishes the screen; other items return false.
    if (item.itemId == android.R.id.home) {
      finish()
      return true
    }

    return false
  }

  companion object {
    fun getIntent(context: Context): Intent {
      return Intent(context, PrivacyCenterActivity::class.java)
    }

    @JvmStatic
    fun start(context: Context) {
      context.startActivity(getIntent(context))
    }
  }
}
