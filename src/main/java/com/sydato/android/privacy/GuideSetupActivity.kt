/*
 * Runs the onboarding flow page for a guide in a web view, using attendee and account ids that
 * start passes as intent extras. onCreate reads the extras, builds the URL and hands it, the guide
 * and this activity to the setup view. onLoadingComplete hides the loading state, while onError,
 * the skip item and onCloseWindow all end in finish. The overridden finish fades out and posts
 * GuideSetupClosedEvent, so every exit path announces the close.
 */
package com.sydato.android.privacy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ActivityGuideSetupBinding
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.GuideActivity
import com.sydato.rest.Settings

class GuideSetupActivity : GuideActivity(), AuthenticatedWebView.Listener {
  private lateinit var binding: ActivityGuideSetupBinding

  private var hasWebViewLoaded: Boolean = false
  private var webViewError: Boolean = false
  private var attendeeId: Long = -1
  private var accountId: Long = -1

  /**
   * Concatenates the ids as query parameters on the API host; for example, 5, 9 and 3 give
   * .../onboarding-flow/?attendeeId=5&accountId=9&guideId=3.
   */
  private fun makeUrl(attendeeId: Long, accountId: Long, guideId: Long): String {
    return Settings.getAPIHost(this) + "/onboarding-flow/?attendeeId=" + attendeeId + "&accountId=" + accountId + "&guideId=" + guideId
  }

  override fun finish() {
    super.finish()
    // Placed after super.finish so the exit uses the same fade transition that start uses on
    // entry.
    overridePendingTransition(AppResources.anim.fade_in, AppResources.anim.fade_out)
    GuideSetupClosedEvent().post()
  }

  override fun onCloseWindow() {
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityGuideSetupBinding.inflate(layoutInflater)
    setContentView(binding.root)

    binding.guideSetupView.toolbar.title = resources.getString(AppResources.string.GUIDE_SETUP)
    setSupportActionBar(binding.guideSetupView.toolbar)

    // An absent extra reads as the default -1, which the check below treats as invalid.
    attendeeId = intent.getLongExtra(ATTENDEE_ID_KEY, -1L)
    accountId = intent.getLongExtra(ACCOUNT_ID_KEY, -1L)

    // If either id is missing, the activity finishes through onCloseWindow, which also posts the
    // close event.
    if (attendeeId == -1L || accountId == -1L) {
      Log.d("Invalid ID!", "attendeeId: $attendeeId accountId: $accountId")
      onCloseWindow()
    }

    // guide and guideId are inherited from GuideActivity; start supplies the guide id through
    // GuideParams extras.
    binding.guideSetupView.setupWebView(guide, makeUrl(attendeeId = attendeeId, accountId = accountId, guideId = guideId), this)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(AppResources.menu.guide_setup_dialog, menu)
    return true
  }

  /**
   * Any page error ends the flow instead of offering a retry.
   */
  override fun onError() {
    webViewError = true
    finish()
  }

  override fun onLoadingComplete() {
    hasWebViewLoaded = true
    binding.guideSetupView.setLoading(false)
  }

  /**
   * Only the skip item from guide_setup_dialog is handled, returning true after finish; all other
   * items return false.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == AppResources.id.skip) {
      finish()
    }
    else {
      return false
    }
    return true
  }

  companion object {
    val ATTENDEE_ID_KEY: String = "attendeeId"
    val ACCOUNT_ID_KEY: String = "accountId"

    @JvmStatic
    fun start(context: Activity, guideId: Long, attendeeId: Long, accountId: Long) {

      val intent = Intent(context, GuideSetupActivity::class.java)
      intent.putExtra(ATTENDEE_ID_KEY, attendeeId)
      intent.putExtra(ACCOUNT_ID_KEY, accountId)
      // Adds the guide id to the intent through GuideParams, next to the two ids above.
      GuideParams(guideId).setAsExtras(intent)

      context.startActivity(intent)
      // Called on the launching activity right after startActivity so the entry fades in, which is
      // why start takes an Activity rather than a Context.
      context.overridePendingTransition(AppResources.anim.fade_in, AppResources.anim.fade_out)
    }
  }

}
